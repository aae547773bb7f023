/*
 * Maps each session handler emitted upstream to its observable of "change" events, passing true as
 * the second argument to observe.
 */
package com.zenrolix;

import io.reactivex.rxjava3.functions.Function;

public final class ChangeEventMapper2 implements Function {
    public static final ChangeEventMapper2 INSTANCE = new ChangeEventMapper2();

    @Override
    public final Object apply(Object o) {
        BaseJsBridge it = (DefaultSessionHandler) o;
        return it.observe("change", true);
    }
}
