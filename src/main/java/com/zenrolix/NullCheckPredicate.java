/*
 * Keeps only engagement infos whose outcome is still null, so infos that already carry an outcome
 * are filtered out.
 */
package com.zenrolix;

import io.reactivex.rxjava3.functions.Predicate;

public final class NullCheckPredicate implements Predicate {
    public static final NullCheckPredicate INSTANCE = new NullCheckPredicate();

    @Override
    public final boolean test(Object o) {
        EngagementInfo it = (EngagementInfo) o;
        if (it.getOutcome() == null) {
            return true;
        }
        return false;
    }
}
