/*
 * Forwards each stream error to a callback that expects no result value, through
 * CallbackUtils.notifyCallbackThrowable.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.RequestCallback;

import io.reactivex.rxjava3.functions.Consumer;

public final class VoidErrorCallbackConsumer implements Consumer {
    public final RequestCallback callback;

    @Override
    public final void accept(Object o) {
        Throwable error = (Throwable) o;
        CallbackUtils.notifyCallbackThrowable(this.callback, error);
    }

    public VoidErrorCallbackConsumer(RequestCallback<Void> callback) {
        this.callback = callback;
    }
}
