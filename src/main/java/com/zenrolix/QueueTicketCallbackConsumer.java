/*
 * Success handler that passes each QueueTicket emitted by an Rx stream to the stored
 * RequestCallback<QueueTicket> through CallbackUtils.notifyCallbackResult.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.RequestCallback;
import com.zenrolix.androidsdk.queuing.QueueTicket;

import io.reactivex.rxjava3.functions.Consumer;

public final class QueueTicketCallbackConsumer implements Consumer {
    public final RequestCallback callback;

    public QueueTicketCallbackConsumer(RequestCallback<QueueTicket> callback) {
        this.callback = callback;
    }

    @Override
    public final void accept(Object o) {
        // Anything other than a QueueTicket fails this cast before the callback is reached.
        QueueTicket it = (QueueTicket) o;
        CallbackUtils.notifyCallbackResult(this.callback, it);
    }
}
