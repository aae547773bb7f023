/*
 * RxJava error consumer that passes each Throwable to CallbackUtils.notifyCallbackThrowable along
 * with the callback captured at construction, so a stream's failure reaches that callback.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.OutgoingEngagementRequest;
import com.zenrolix.androidsdk.RequestCallback;

import io.reactivex.rxjava3.functions.Consumer;

public final class ErrorCallbackConsumer implements Consumer {
   public final RequestCallback callback;

   public ErrorCallbackConsumer(RequestCallback<OutgoingEngagementRequest> callback) {
      this.callback = callback;
   }

   @Override
   public final void accept(Object o) {
      Throwable it = (Throwable) o;

      CallbackUtils.notifyCallbackThrowable(this.callback, it);
   }
}
