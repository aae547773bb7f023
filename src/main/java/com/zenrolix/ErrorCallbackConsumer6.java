/*
 * RxJava error consumer that hands each Throwable to the stored RequestCallback through
 * CallbackUtils; CallbackSuccessConsumer delivers the Integer result on success to the same kind
 * of callback.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.RequestCallback;

import io.reactivex.rxjava3.functions.Consumer;

public final class ErrorCallbackConsumer6 implements Consumer {
    public final RequestCallback callback;

    public ErrorCallbackConsumer6(RequestCallback<Integer> callback) {
        this.callback = callback;
    }

    @Override
    public final void accept(Object value) {
        Throwable it = (Throwable) value;
        it.getClass();
        CallbackUtils.notifyCallbackThrowable(this.callback, it);
    }
}
