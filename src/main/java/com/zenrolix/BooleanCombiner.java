/*
 * BiFunction that returns its first argument cast to boolean and ignores the second; a shared
 * stateless instance is exposed as instance.
 */
package com.zenrolix;

import androidx.annotation.NonNull;

import io.reactivex.rxjava3.functions.BiFunction;

public final class BooleanCombiner implements BiFunction {
    public static final BooleanCombiner instance = new BooleanCombiner();

    @NonNull
    @Override
    public Object apply(@NonNull Object boolObj, @NonNull Object ignored) {
        return (boolean) boolObj;
    }
}
