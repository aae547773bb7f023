/*
 * Error handler for an RxJava subscription: each Throwable it receives goes, with the stored
 * EngagementFile request callback, to CallbackUtils.notifyCallbackThrowable.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.RequestCallback;
import com.zenrolix.androidsdk.engagement.EngagementFile;

import io.reactivex.rxjava3.functions.Consumer;

public final class EngagementFileErrorConsumer implements Consumer {
      public final RequestCallback callback;

      public EngagementFileErrorConsumer(RequestCallback<EngagementFile> callback) {
        this.callback = callback;
      }

      @Override
      public final void accept(Object obj) {
         // Any item that is not a Throwable fails this cast.
         final Throwable it = (Throwable)obj;
         CallbackUtils.notifyCallbackThrowable(this.callback, it);
      }
   }
