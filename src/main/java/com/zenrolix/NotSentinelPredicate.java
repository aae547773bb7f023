/*
 * Filter predicate passing every value except the shared SyncLock.LOCK object, compared by
 * identity; a null value throws NullPointerException instead of returning false.
 */
package com.zenrolix;

import io.reactivex.rxjava3.functions.Predicate;

import java.util.Objects;

public final class NotSentinelPredicate implements Predicate {
    public static final NotSentinelPredicate INSTANCE = new NotSentinelPredicate();

    @Override
    public boolean test(Object p0) {
        Objects.requireNonNull(p0);
        return p0 != SyncLock.LOCK;
    }
}
