/*
 * Passes only Kotlin result values that are not failures, so failed results are dropped from the
 * stream.
 */
package com.zenrolix;

import io.reactivex.rxjava3.functions.Predicate;

import kotlin.Result;

public final class SuccessPredicate implements Predicate {
    public static final SuccessPredicate INSTANCE = new SuccessPredicate();

    @Override
    public final boolean test(Object o) {
        return !KotlinResults.isFailure(o);
    }
}
