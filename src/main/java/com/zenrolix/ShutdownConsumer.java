/*
 * Clears the token cache's in-flight state on every emission.
 */
package com.zenrolix;

import io.reactivex.rxjava3.functions.Consumer;

public final class ShutdownConsumer implements Consumer {
    public final FetchTokenCache receiver;

    public ShutdownConsumer(FetchTokenCache fetchTokenCache) {
        this.receiver = fetchTokenCache;
    }

    @Override
    public final void accept(Object p0) {
        // The emitted value is ignored.
        this.receiver.clearInFlight();
    }
}
