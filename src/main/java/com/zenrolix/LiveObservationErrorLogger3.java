/*
 * Logs any error from setting up the live observation connection under the live-observation tag,
 * with the throwable attached.
 */
package com.zenrolix;

import io.reactivex.rxjava3.functions.Consumer;

public final class LiveObservationErrorLogger3 implements Consumer {
    public static final LiveObservationErrorLogger3 INSTANCE = new LiveObservationErrorLogger3();

    @Override
    public final void accept(Object o) {
        Throwable error = (Throwable) o;
        Logger.INSTANCE.logError("Glia:LiveObservation", "Failed to establish Live Observation connection", error);
    }
}
