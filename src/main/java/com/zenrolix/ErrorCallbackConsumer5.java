/*
 * RxJava error consumer for file requests: it casts each item to Throwable and reports it to the
 * stored RequestCallback<EngagementFile> through CallbackUtils.notifyCallbackThrowable.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.engagement.EngagementFile;

public final class ErrorCallbackConsumer5 implements io.reactivex.rxjava3.functions.Consumer {
    public final com.zenrolix.androidsdk.RequestCallback callback;

    public ErrorCallbackConsumer5(com.zenrolix.androidsdk.RequestCallback<EngagementFile> callback) {
        this.callback = callback;
    }

    @Override
    public final void accept(Object obj) {
        Throwable throwable = (Throwable) obj;


        // EngagementFileSuccessCallback handles successes for the same callback type.
        CallbackUtils.notifyCallbackThrowable(callback, throwable);
    }
}
