/*
 * Flattens a list into an Observable of its elements, keeping those ByNamePredicate accepts for
 * the stored key. An empty list completes at once.
 */
package com.zenrolix;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Function;

import java.util.List;

public final class KeyFilterMapper implements Function<List<?>, Observable<?>> {

    public final String key;

    public KeyFilterMapper(String key) {
        this.key = key;
    }

    @Override
    public Observable<?> apply(List<?> pairs) {
        return Observable.fromIterable(pairs)
            .filter(new ByNamePredicate(key));
    }
}
