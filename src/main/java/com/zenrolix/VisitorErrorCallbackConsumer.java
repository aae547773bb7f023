/*
 * Forwards each stream error to the visitor info callback through
 * CallbackUtils.notifyCallbackThrowable, which handles how the error reaches the callback.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.RequestCallback;
import com.zenrolix.androidsdk.visitor.VisitorInfo;

import io.reactivex.rxjava3.functions.Consumer;

public final class VisitorErrorCallbackConsumer implements Consumer {
    public final RequestCallback callback;

    @Override
    public final void accept(Object o) {
        Throwable error = (Throwable) o;
        CallbackUtils.notifyCallbackThrowable(this.callback, error);
    }

    public VisitorErrorCallbackConsumer(RequestCallback<VisitorInfo> callback) {
        this.callback = callback;
    }
}
