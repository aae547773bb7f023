/*
 * Ignores the item it receives; each item simply asks the fetch-token cache to schedule its
 * clearing.
 */
package com.zenrolix;

import io.reactivex.rxjava3.functions.Consumer;

public final class CompletionTrigger implements Consumer {
    public final FetchTokenCache cache;

    public CompletionTrigger(FetchTokenCache cache) {
        this.cache = cache;
    }

    @Override
    public final void accept(Object o) {
        this.cache.scheduleClear();
    }
}
