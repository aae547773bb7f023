/*
 * Shared error consumer that logs a failed acceptance of a Live Observation request at error
 * level, with the throwable, and then stops.
 */
package com.zenrolix;

import androidx.annotation.NonNull;

import io.reactivex.rxjava3.functions.Consumer;

public final class LiveObservationErrorLogger implements Consumer<Throwable> {
    public static final LiveObservationErrorLogger instance = new LiveObservationErrorLogger();

    @Override
    public final void accept(@NonNull Throwable error) {
        Logger.INSTANCE.e("Glia:LiveObservation", "Failed to accept Live Observation request", error);
    }
}
