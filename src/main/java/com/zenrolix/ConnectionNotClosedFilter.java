/*
 * Filter that passes every item while the owning WindowFrameCapturer is not paused and drops all
 * items while it is paused.
 */
package com.zenrolix;

import io.reactivex.rxjava3.functions.Predicate;

public final class ConnectionNotClosedFilter implements Predicate {
    public final WindowFrameCapturer provider;

    public ConnectionNotClosedFilter(WindowFrameCapturer owner) {
        this.provider = owner;
    }

    @Override
    public final boolean test(Object t) {
        if (!this.provider.paused) {
            return true;
        }
        return false;
    }
}
