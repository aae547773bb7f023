/*
 * RxJava mapping function that ignores its input and always returns Boolean false, through one
 * shared INSTANCE.
 */
package com.zenrolix;

public final class AlwaysFalseMapper implements io.reactivex.rxjava3.functions.Function {
    public static final AlwaysFalseMapper INSTANCE = new AlwaysFalseMapper();

    @Override
    public final Object apply(Object obj) {
        return false;
    }
}
