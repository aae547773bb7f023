/*
 * Rx consumer that forwards each Boolean result it receives to the stored request callback through
 * CallbackUtils.notifyCallbackResult.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.RequestCallback;

import io.reactivex.rxjava3.functions.Consumer;

public final class BooleanCallbackConsumer implements Consumer<Boolean> {
    public final RequestCallback callback;

    public BooleanCallbackConsumer(RequestCallback<Boolean> callback) {
        this.callback = callback;
    }

    @Override
    public final void accept(Boolean result) {
        CallbackUtils.notifyCallbackResult(this.callback, result);
    }
}
