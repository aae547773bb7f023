/*
 * Turns each engagement state snapshot into an observable that emits the snapshot's requests one
 * by one, in iteration order.
 */
package com.zenrolix;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Function;

public final class IterableFlattener implements Function {
    public static final IterableFlattener INSTANCE = new IterableFlattener();

    @Override
    public final Object apply(Object o) {
        EngagementStateSnapshot it = (EngagementStateSnapshot) o;
        return Observable.fromIterable(it.getRequests());
    }
}
