/*
 * Consumer that forwards each emitted EngagementFileImpl to the held RequestCallback through
 * CallbackUtils.notifyCallbackResult; an item of any other type fails the cast with
 * ClassCastException.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.RequestCallback;
import com.zenrolix.androidsdk.engagement.EngagementFile;

import io.reactivex.rxjava3.functions.Consumer;

public final class EngagementFileConsumer implements Consumer {
    public final RequestCallback<EngagementFile> callback;

    public EngagementFileConsumer(RequestCallback<EngagementFile> callback) {
        this.callback = callback;
    }

    public void accept(Object localFile) {
        CallbackUtils.notifyCallbackResult(this.callback, (EngagementFileImpl) localFile);
    }
}
