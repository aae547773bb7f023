/*
 * Delivers each emitted visitor info to the request callback through
 * CallbackUtils.notifyCallbackResult; the cast requires the item to be a VisitorInfoImpl.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.RequestCallback;
import com.zenrolix.androidsdk.visitor.VisitorInfo;

import io.reactivex.rxjava3.functions.Consumer;

public final class VisitorInfoCallbackConsumer implements Consumer {
    public final RequestCallback callback;

    @Override
    public final void accept(Object o) {
        VisitorInfoImpl it = (VisitorInfoImpl) o;
        CallbackUtils.notifyCallbackResult(this.callback, it);
    }

    public VisitorInfoCallbackConsumer(RequestCallback<VisitorInfo> callback) {
        this.callback = callback;
    }
}
