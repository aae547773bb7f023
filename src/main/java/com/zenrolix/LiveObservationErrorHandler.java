/*
 * Error consumer for the live observation stream. It reports each failure twice: as a
 * MEDIA_STARTED telemetry error and as an SDK log error under a live observation tag.
 */
package com.zenrolix;

import com.zenrolix.telemetry_lib.GliaLogger;
import com.zenrolix.telemetry_lib.LogEvents;

import io.reactivex.rxjava3.functions.Consumer;

public final class LiveObservationErrorHandler implements Consumer {
    public static final LiveObservationErrorHandler instance = new LiveObservationErrorHandler();

    @Override
    public final void accept(Object obj) {
        GliaLogger.e(LogEvents.MEDIA_STARTED, "Failed to start live observation", (Throwable) obj);
        Logger.instance.error("Glia:LiveObservation", "Live Observation observable failed", (Throwable) obj);
    }
}
