/*
 * Builds a PausableVideoStream from a pair of a WebRTC MediaStream and a Completable. It adds the
 * stored capture base, the EGL context from the WebRTC components and the connection channel.
 */
package com.zenrolix;

import androidx.core.util.Pair;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.functions.Function;

import org.webrtc.MediaStream;

public final class StreamPairMapper implements Function {
    public final WebRtcComponents factory;
    public final VideoCaptureBase webRtcManager;
    public final ConnectionChannel channel;

    public StreamPairMapper(WebRtcComponents factory, VideoCaptureBase webRtcManager, ConnectionChannel channel) {
        this.factory = factory;
        this.webRtcManager = webRtcManager;
        this.channel = channel;
    }

    @Override
    public final Object apply(Object obj) {
        WebRtcComponents factory = this.factory;
        VideoCaptureBase webRtcManager = this.webRtcManager;
        ConnectionChannel channel = this.channel;
        // The pair's first element must be a MediaStream and its second a Completable, because
        // other types throw ClassCastException.
        Object component1 = ((Pair) obj).first;
        MediaStream mediaStream = (MediaStream) component1;
        Object component2 = ((Pair) obj).second;
        return new PausableVideoStream(mediaStream, (Completable) component2, webRtcManager, factory.eglContext, channel);
    }
}
