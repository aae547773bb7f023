/*
 * Success handler for an RxJava subscription: each emitted InputStream goes, with the stored
 * callback, to CallbackUtils.notifyCallbackResult.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.RequestCallback;

import io.reactivex.rxjava3.functions.Consumer;

import java.io.InputStream;

public final class InputStreamConsumer implements Consumer {
      public final RequestCallback callback;

      public InputStreamConsumer(RequestCallback<InputStream> callback) {
        this.callback = callback;
      }

      @Override
      public final void accept(Object obj) {
         final InputStream it = (InputStream)obj;
         CallbackUtils.notifyCallbackResult(this.callback, it);
      }
   }
