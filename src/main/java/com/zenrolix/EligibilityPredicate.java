/*
 * Passes only visitors that report being authenticated externally, so the stream keeps just those
 * visitors.
 */
package com.zenrolix;

import io.reactivex.rxjava3.functions.Predicate;

public final class EligibilityPredicate implements Predicate {
    public static final EligibilityPredicate INSTANCE = new EligibilityPredicate();

    @Override
    public final boolean test(Object o) {
        VisitorInternal it = (VisitorInternal) o;
        return it.getAuthenticatedExternally();
    }
}
