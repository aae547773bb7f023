/*
 * Stateless flatMap helper, shared through INSTANCE, that turns each emitted List into an
 * Observable emitting its elements in iteration order.
 */
package com.zenrolix;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Function;

import java.util.List;

public final class ListToObservable implements Function {
    public static final ListToObservable INSTANCE = new ListToObservable();

    @Override
    public final Object apply(Object obj) {
        List list = (List) obj;
        list.getClass();
        return Observable.fromIterable(list);
    }
}
