/*
 * RxJava success consumer that forwards each Integer result to the stored RequestCallback through
 * CallbackUtils; ErrorCallbackConsumer6 delivers failures to the same kind of callback.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.RequestCallback;

import io.reactivex.rxjava3.functions.Consumer;

public final class CallbackSuccessConsumer implements Consumer {
    public final RequestCallback callback;

    public CallbackSuccessConsumer(RequestCallback<Integer> callback) {
        this.callback = callback;
    }

    @Override
    public final void accept(Object value) {
        Integer result = (Integer) value;
        result.getClass();
        CallbackUtils.notifyCallbackResult(this.callback, result);
    }
}
