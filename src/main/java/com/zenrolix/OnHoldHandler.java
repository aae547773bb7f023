/*
 * Applies an on-hold flag to the current video streams. It logs the new state, then mutes both the
 * remote and the local video when on hold and unmutes them when not.
 */
package com.zenrolix;

import com.zenrolix.telemetry_lib.EventAttribute;
import com.zenrolix.telemetry_lib.GliaLogger;
import com.zenrolix.telemetry_lib.LogEvents;

import io.reactivex.rxjava3.functions.Consumer;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

public final class OnHoldHandler implements Consumer {
    public final Streams mediaState;

    public OnHoldHandler(Streams mediaState) {
        this.mediaState = mediaState;
    }

    @Override
    public final void accept(Object o) {
        Boolean onHold = (Boolean) o;
        GliaLogger.i(LogEvents.MEDIA_ON_HOLD, null, MapsKt.mapOf(TuplesKt.to(EventAttribute.NewState.INSTANCE, String.valueOf(onHold.booleanValue()))));
        // Either stream may be absent, so each one is checked for null before it is changed.
        MediaStreamSource remoteVideo = this.mediaState.remoteVideo;
        if (remoteVideo != null) {
            remoteVideo.setMuted(onHold.booleanValue());
        }
        MediaStreamSource localVideo = this.mediaState.localVideo;
        if (localVideo != null) {
            localVideo.setMuted(onHold.booleanValue());
        }
    }
}
