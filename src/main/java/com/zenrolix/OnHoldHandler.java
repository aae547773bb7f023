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
        // true mutes and false unmutes both videos, after logging the new hold state.
        Boolean p0 = (Boolean) o;
        GliaLogger.i(LogEvents.MEDIA_ON_HOLD, null, MapsKt.mapOf(TuplesKt.to(EventAttribute.NewState.INSTANCE, String.valueOf(p0.booleanValue()))));
        MediaStreamSource mediaStreamSource = this.mediaState.remoteVideo;
        // Either stream may be absent; a null stream is skipped.
        if (mediaStreamSource != null) {
            mediaStreamSource.setMuted(p0.booleanValue());
        }
        MediaStreamSource mediaStreamSource2 = this.mediaState.localVideo;
        if (mediaStreamSource2 != null) {
            mediaStreamSource2.setMuted(p0.booleanValue());
        }
    }
}
