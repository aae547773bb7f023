/*
 * Ignores each emitted item and always emits the CallState captured at construction.
 */
package com.zenrolix;

import io.reactivex.rxjava3.functions.Function;

public final class OptionalToValueMapper implements Function {
    public final CallState value;

    public OptionalToValueMapper(CallState value) {
        this.value = value;
    }

    @Override
    public final Object apply(Object o) {
        return value;
    }
}
