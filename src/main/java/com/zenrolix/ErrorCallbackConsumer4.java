/*
 * RxJava error consumer that forwards each received Throwable to the held RequestCallback through
 * CallbackUtils.notifyCallbackThrowable, so a stream failure is reported through that callback.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.RequestCallback;

import io.reactivex.rxjava3.functions.Consumer;

public final class ErrorCallbackConsumer4 implements Consumer {
    public final RequestCallback callback;

    public ErrorCallbackConsumer4(RequestCallback<Integer> requestCallback) {
        this.callback = requestCallback;
    }

    @Override
    public final void accept(Object obj) {
        Throwable th = (Throwable) obj;
        th.getClass();
        CallbackUtils.notifyCallbackThrowable(this.callback, th);
    }
}
