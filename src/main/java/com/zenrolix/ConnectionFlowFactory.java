/*
 * For a given CallState, builds a stream over the session's engagement updates. It emits that same
 * CallState at most once, when the derived optional value passes OptionalMatchPredicate.
 */
package com.zenrolix;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Function;

public final class ConnectionFlowFactory implements Function {
    public final ConferenceSession loader;
    public final MediaManager tracker;

    public ConnectionFlowFactory(ConferenceSession loader, MediaManager tracker) {
        this.loader = loader;
        this.tracker = tracker;
    }

    @Override
    public final Object apply(Object o) {
        CallState callState = (CallState) o;
        Observable engagements = this.loader.getEngagementStream();
        // Each map is followed by distinctUntilChanged, so repeated values are dropped before the
        // next step.
        Observable extracted = engagements.map(ExtractFunction.INSTANCE).distinctUntilChanged();
        Observable result = extracted.map(OptionalMappingFunction.INSTANCE).distinctUntilChanged();
        // take(2) comes before the filter, so only the first two distinct values are checked; if
        // neither matches, the stream completes without emitting.
        result = result.take(2L);
        result = result.filter(new OptionalMatchPredicate(tracker, callState)).take(1L);
        result = result.map(new OptionalToValueMapper(callState));
        return result;
    }
}
