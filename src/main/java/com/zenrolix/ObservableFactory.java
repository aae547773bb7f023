package com.zenrolix;

import io.reactivex.rxjava3.core.Observable;

/**
 * Creates an {@link Observable} for the given {@link GainFactory}.
 */
public interface ObservableFactory {

    /**
     * Returns a raw Observable, so callers must cast the items it emits.
     */
    Observable createObservable(GainFactory engagementProvider);
}
