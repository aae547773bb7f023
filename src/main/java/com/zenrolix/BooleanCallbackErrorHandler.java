/*
 * Error consumer for an Rx stream that passes each failure to a Boolean request callback through
 * CallbackUtils.notifyCallbackThrowable.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.RequestCallback;

import io.reactivex.rxjava3.functions.Consumer;

public final class BooleanCallbackErrorHandler implements Consumer {
    public final RequestCallback<Boolean> callback;

    public BooleanCallbackErrorHandler(RequestCallback<Boolean> callback) {
        this.callback = callback;
    }

    @Override
    public final void accept(Object o) {
        // The cast relies on this consumer being used only as an onError handler, which receives
        // only Throwables.
        CallbackUtils.notifyCallbackThrowable(this.callback, (Throwable) o);
    }
}
