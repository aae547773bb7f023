/*
 * Error consumer for a channel subscription that rethrows each error it receives, wrapped in a
 * RuntimeException with the original error as its cause.
 */
package com.zenrolix;

import io.reactivex.rxjava3.functions.Consumer;

public final class ChannelErrorHandler implements Consumer {
    public final MedraConnector.SubscriptionHandler listener;

    public ChannelErrorHandler(MedraConnector.SubscriptionHandler subscriptionHandler) {
        this.listener = subscriptionHandler;
    }

    @Override
    public final void accept(Object p0) {
        throw new RuntimeException("Error handling message from channel", (Throwable) p0);
    }
}
