/*
 * Forwards playback state strings to the video capture as resume or pause calls.
 */
package com.zenrolix;

import io.reactivex.rxjava3.functions.Consumer;

public final class PlaybackStateConsumer implements Consumer {
    public final VideoCaptureBase receiver;

    public PlaybackStateConsumer(VideoCaptureBase videoCapture) {
        this.receiver = videoCapture;
    }

    @Override
    public final void accept(Object p0) {
        String state = (String) p0;
        // Only the exact strings "resumed" and "paused" act; any other value is ignored, and a
        // null value throws NullPointerException.
        if (state.equals("resumed")) {
            this.receiver.onResumed();
        } else if (state.equals("paused")) {
            this.receiver.onPaused();
        }
    }
}
