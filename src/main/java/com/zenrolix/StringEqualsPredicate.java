/*
 * Passes only items equal to the expected string; expected must be non-null, as equals is called
 * on it.
 */
package com.zenrolix;

import io.reactivex.rxjava3.functions.Predicate;

public final class StringEqualsPredicate implements Predicate<Object> {
    public final String expected;

    public StringEqualsPredicate(String expected) {
        this.expected = expected;
    }

    @Override
    public final boolean test(Object obj) {
        return this.expected.equals(obj);
    }
}
