/*
 * Error handler for an RxJava subscription: each Throwable it receives goes, with the stored
 * QueueTicket request callback, to CallbackUtils.notifyCallbackThrowable.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.RequestCallback;
import com.zenrolix.androidsdk.queuing.QueueTicket;

import io.reactivex.rxjava3.functions.Consumer;

public final class QueueTicketErrorConsumer implements Consumer {
      public final RequestCallback callback;

      public QueueTicketErrorConsumer(RequestCallback<QueueTicket> callback) {
        this.callback = callback;
      }

      @Override
      public final void accept(Object obj) {
         final Throwable it = (Throwable)obj;
         CallbackUtils.notifyCallbackThrowable(this.callback, it);
      }
   }
