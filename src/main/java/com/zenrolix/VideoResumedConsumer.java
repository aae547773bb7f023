/*
 * Ignores each emitted value and instead emits a video-resumed event with a null JSON payload on
 * the stored connection channel.
 */
package com.zenrolix;

import io.reactivex.rxjava3.functions.Consumer;

import org.json.JSONObject;

public final class VideoResumedConsumer implements Consumer {
      public final ConnectionChannel connectionChannel;

      public VideoResumedConsumer(ConnectionChannel connectionChannel) {
        this.connectionChannel = connectionChannel;
      }

      @Override
      public final void accept(Object obj) {
         this.connectionChannel.emit("video-resumed", (JSONObject) null);
      }
   }
