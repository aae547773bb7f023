package com.zenrolix;

import com.twilio.voice.Call;

import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.core.MaybeEmitter;

import java.util.Optional;

import kotlin.jvm.functions.Function1;

import org.webrtc.PeerConnection;
import org.webrtc.RTCStatsReport;

/**
 * Wraps two asynchronous stats sources as RxJava Maybes: a voice call's quality warnings, and a
 * peer connection's stats report passed through a handler that the caller supplies.
 */
public abstract class WebRtcStats {
    public static final Maybe getCallQualityWarnings(final Call call) {
        // A null warnings value gives an empty Maybe.
        return Maybe.fromOptional(Optional.ofNullable(call.getCallQualityWarnings()));
    }

    public static final Maybe getStatsAsMaybe(final PeerConnection peerConnection, final Function1 statsHandler) {
        return Maybe.create(emitter -> requestStats(peerConnection, statsHandler, emitter));
    }

    public static final void requestStats(PeerConnection peerConnection, final Function1 statsHandler, final MaybeEmitter emitter) {
        peerConnection.getStats(report -> emitStatsResult(emitter, statsHandler, report));
    }

    public static final void emitStatsResult(MaybeEmitter emitter, Function1 statsHandler, RTCStatsReport report) {
        // The emit is skipped when the subscriber has already disposed, because the stats callback
        // can arrive later.
        if (emitter.isDisposed()) {
            return;
        }
        Object result = statsHandler.invoke(report);
        // A null handler result completes the Maybe empty, because a Maybe cannot emit null.
        if (result != null) {
            emitter.onSuccess(result);
        } else {
            emitter.onComplete();
        }
    }
}
