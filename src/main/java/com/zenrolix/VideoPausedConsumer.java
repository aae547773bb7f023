/*
 * Ignores each emitted value and instead emits a video-paused event with a null JSON payload on
 * the stored connection channel.
 */
package com.zenrolix;

import io.reactivex.rxjava3.functions.Consumer;

import org.json.JSONObject;

public final class VideoPausedConsumer implements Consumer {
    public final ConnectionChannel connectionChannel;

    public VideoPausedConsumer(ConnectionChannel connectionChannel) {
      this.connectionChannel = connectionChannel;
    }

    @Override
    public final void accept(Object obj) {
        this.connectionChannel.emit("video-paused", (JSONObject) null);
    }
}
