/*
 * Predicate whose test result is the Boolean item itself, so a filter keeps only true items; a
 * shared instance is exposed.
 */
package com.zenrolix;

import androidx.annotation.NonNull;

import io.reactivex.rxjava3.functions.Predicate;

public final class BooleanPredicate implements Predicate {
    public static final BooleanPredicate instance = new BooleanPredicate();

    @Override
    public boolean test(@NonNull Object boolObj) {
        return (boolean) boolObj;
    }
}
