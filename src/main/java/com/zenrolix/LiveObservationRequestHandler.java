/*
 * Records each incoming live observation request twice: as an info log line that appends the call
 * state's description, and as a telemetry event for a media upgrade request.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.LogLevel;
import com.zenrolix.telemetry_lib.EventAttribute;
import com.zenrolix.telemetry_lib.GliaLogger;
import com.zenrolix.telemetry_lib.LogEvents;

import io.reactivex.rxjava3.functions.Consumer;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

public final class LiveObservationRequestHandler implements Consumer {
    public static final LiveObservationRequestHandler INSTANCE = new LiveObservationRequestHandler();

    public static void logRequest(CallState it) {
        String message = "Live Observation connection request received:" + it.describe();
        Logger.INSTANCE.log(LogLevel.INFO, "Glia:LiveObservation", message, null);
        // The only attribute sent is the media type, set to "live_observation"; the second
        // argument is null.
        GliaLogger.i(LogEvents.MEDIA_UPGRADE_REQUEST_RECEIVED, null,
                MapsKt.mapOf(TuplesKt.to(EventAttribute.MediaType.INSTANCE, "live_observation")));
    }

    @Override
    public final void accept(Object o) {
        logRequest((CallState) o);
    }
}
