/*
 * Ignores its input and returns a stream built from the session's engagement stream. Values pass
 * through ExtractFunction and are deduplicated, then unwrapped and deduplicated again, so distinct
 * wrapped values that unwrap to the same result emit once.
 */
package com.zenrolix;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Function;

public final class NetworkStateMapper2 implements Function {
    public final ConferenceSession source;

    public NetworkStateMapper2(ConferenceSession source) {
        this.source = source;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object apply(Object p1) {
        Observable observable = source.getEngagementStream();
        return observable.map(ExtractFunction.INSTANCE)
                .distinctUntilChanged()
                .map(OptionalUnwrapFunction.instance)
                .distinctUntilChanged();
    }
}
