package com.zenrolix;

import io.reactivex.rxjava3.functions.BiPredicate;

import kotlin.Pair;

/**
 * Equality test for two kotlin Pairs, keeping a MediaManager reference.
 */
public final class PairEqualityPredicate implements BiPredicate {
    public final MediaManager handler;

    public PairEqualityPredicate(MediaManager handler) {
        this.handler = handler;
    }

    @Override
    public final boolean test(Object first, Object second) {
        Pair previous = (Pair) first;
        Pair current = (Pair) second;
        // Both components are compared with ==, which means by identity: two equal but separate
        // String instances count as different.
        return previous.getFirst() == current.getFirst() && previous.getSecond() == current.getSecond();
    }
}
