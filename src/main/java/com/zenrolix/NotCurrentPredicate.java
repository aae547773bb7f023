/*
 * Passes items that are not the very object held in the stream's lock field, comparing by
 * reference rather than with equals.
 */
package com.zenrolix;

import io.reactivex.rxjava3.functions.Predicate;

public final class NotCurrentPredicate implements Predicate {
    public final EngagementStream holder;

    @Override
    public final boolean test(Object it) {
        return it != this.holder.lock;
    }

    public NotCurrentPredicate(EngagementStream holder) {
        this.holder = holder;
    }
}
