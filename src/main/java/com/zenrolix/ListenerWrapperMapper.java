/*
 * Stateless Rx mapper, shared as one singleton, that wraps each WebViewMessenger in a new
 * MedraConnector.SubscriptionHandler so that it can serve as a socket emitter.
 */
package com.zenrolix;

import io.reactivex.rxjava3.functions.Function;

public final class ListenerWrapperMapper implements Function<WebViewMessenger, MedraConnector.SubscriptionHandler> {
    public static final ListenerWrapperMapper INSTANCE;

    static {
        INSTANCE = new ListenerWrapperMapper();
    }

    @Override
    public final MedraConnector.SubscriptionHandler apply(WebViewMessenger p1) {
        return new MedraConnector.SubscriptionHandler(p1);
    }
}
