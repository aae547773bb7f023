/*
 * Success handler that forwards each EngagementFileImpl emitted by an Rx stream to the stored
 * RequestCallback<EngagementFile> through CallbackUtils.notifyCallbackResult.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.RequestCallback;
import com.zenrolix.androidsdk.engagement.EngagementFile;

import io.reactivex.rxjava3.functions.Consumer;

public final class EngagementFileConsumer2 implements Consumer {
    public final RequestCallback callback;

    public EngagementFileConsumer2(RequestCallback<EngagementFile> callback) {
        this.callback = callback;
    }

    @Override
    public final void accept(Object o) {
        // The element must be an EngagementFileImpl; any other type fails this cast before the
        // callback is reached.
        EngagementFileImpl it = (EngagementFileImpl) o;
        CallbackUtils.notifyCallbackResult(this.callback, it);
    }
}
