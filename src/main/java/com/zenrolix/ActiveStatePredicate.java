package com.zenrolix;

import io.reactivex.rxjava3.functions.Predicate;

/**
 * Passes only visitor states whose isActive() is true; others are filtered out.
 */
public final class ActiveStatePredicate implements Predicate {
    public static final ActiveStatePredicate INSTANCE = new ActiveStatePredicate();

    public ActiveStatePredicate() {
    }

    @Override
    public final boolean test(Object p0) {
        return ((VisitorStateData) p0).isActive();
    }
}
