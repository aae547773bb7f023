/*
 * Shared RxJava consumer that ignores the item it receives. It logs a MEDIA_STARTED telemetry
 * event through GliaLogger.i, with no message and with the media type attribute set to
 * "live_observation".
 */
package com.zenrolix;

import com.zenrolix.telemetry_lib.LogEvents;

public final class LiveObservationLogger implements io.reactivex.rxjava3.functions.Consumer {
    public static final LiveObservationLogger INSTANCE = new LiveObservationLogger();

    @Override
    public final void accept(Object obj) {
        com.zenrolix.telemetry_lib.GliaLogger.i(LogEvents.MEDIA_STARTED, null, kotlin.collections.MapsKt.mapOf(kotlin.TuplesKt.to(com.zenrolix.telemetry_lib.EventAttribute.MediaType.INSTANCE, "live_observation")));
    }
}
