/*
 * Bridges an Rx stream to a RequestCallback. Each item, expected to be an EngagementRequest3, is
 * passed to CallbackUtils.notifyCallbackResult together with the stored callback.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.OutgoingEngagementRequest;
import com.zenrolix.androidsdk.RequestCallback;

import io.reactivex.rxjava3.functions.Consumer;

public final class RequestCallbackConsumer implements Consumer {

    public final RequestCallback callback;

    public RequestCallbackConsumer(RequestCallback<OutgoingEngagementRequest> requestCallback) {
        this.callback = requestCallback;
    }

    @Override
    public final void accept(Object obj) {
        final EngagementRequest3 deserialized = (EngagementRequest3) obj;
        CallbackUtils.notifyCallbackResult(this.callback, deserialized);
    }
}
