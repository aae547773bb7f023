/*
 * Error consumer that forwards each error from a file request to the stored RequestCallback
 * through CallbackUtils.notifyCallbackThrowable.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.RequestCallback;
import com.zenrolix.androidsdk.engagement.EngagementFile;

import io.reactivex.rxjava3.functions.Consumer;

public final class FileRequestErrorHandler implements Consumer {
    public final RequestCallback callback;

    public FileRequestErrorHandler(RequestCallback<EngagementFile> requestCallback) {
        this.callback = requestCallback;
    }

    @Override
    public final void accept(Object p0) {
        CallbackUtils.notifyCallbackThrowable(this.callback, (Throwable) p0);
    }
}
