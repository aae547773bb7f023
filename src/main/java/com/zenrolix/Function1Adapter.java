/*
 * Lets a Kotlin one-argument function serve as an RxJava Function, passing each argument straight
 * to invoke and returning its result; a null function fails at construction with
 * NullPointerException.
 */
package com.zenrolix;

import io.reactivex.rxjava3.functions.Function;

import java.util.Objects;

import kotlin.jvm.functions.Function1;

public final class Function1Adapter implements Function<Object, Object> {
    public final Function1 function;

    public Function1Adapter(Function1 function) {
        Objects.requireNonNull(function);
        this.function = function;
    }

    @Override
    public Object apply(Object p1) {
        return function.invoke(p1);
    }
}
