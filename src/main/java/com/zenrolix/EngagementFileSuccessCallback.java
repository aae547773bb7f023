/*
 * RxJava success consumer that casts each item to EngagementFileImpl and delivers it to the stored
 * RequestCallback<EngagementFile> through CallbackUtils.notifyCallbackResult.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.engagement.EngagementFile;

public final class EngagementFileSuccessCallback implements io.reactivex.rxjava3.functions.Consumer {
    public final com.zenrolix.androidsdk.RequestCallback callback;

    public EngagementFileSuccessCallback(com.zenrolix.androidsdk.RequestCallback<EngagementFile> callback) {
        this.callback = callback;
    }

    @Override
    public final void accept(Object obj) {
        // The cast needs the concrete EngagementFileImpl; any other EngagementFile throws
        // ClassCastException.
        EngagementFileImpl file = (EngagementFileImpl) obj;


        CallbackUtils.notifyCallbackResult(callback, file);
    }
}
