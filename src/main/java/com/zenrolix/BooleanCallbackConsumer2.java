/*
 * RxJava consumer that casts each emitted item to Boolean and passes it to the stored
 * RequestCallback through CallbackUtils.notifyCallbackResult.
 */
package com.zenrolix;

public final class BooleanCallbackConsumer2 implements io.reactivex.rxjava3.functions.Consumer {
    public final com.zenrolix.androidsdk.RequestCallback callback;

    public BooleanCallbackConsumer2(com.zenrolix.androidsdk.RequestCallback<Boolean> callback) {
        this.callback = callback;
    }

    @Override
    public final void accept(Object obj) {
        // Any item that is not a Boolean throws ClassCastException here, before the callback is
        // reached.
        Boolean bool = (Boolean) obj;


        CallbackUtils.notifyCallbackResult(callback, bool);
    }
}
