package com.zenrolix;

import io.reactivex.rxjava3.functions.Predicate;

/**
 * Passes only omnicore engagements; omnibrowse ones go to the omnibrowse manager.
 */
public final class ActiveStatePredicate implements Predicate {
    public static final ActiveStatePredicate INSTANCE = new ActiveStatePredicate();

    public ActiveStatePredicate() {
    }

    @Override
    public final boolean test(Object p0) {
        return ((EngagementInternal) p0).isOmnicore();
    }
}
