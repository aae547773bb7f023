package com.zenrolix;

import io.reactivex.rxjava3.functions.Function;

/**
 * Stateless; wraps each visitor state in a new engagement state.
 */
public final class ModelWrapper implements Function<VisitorState2, EngagementStateInternal> {
    public static final ModelWrapper INSTANCE = new ModelWrapper();

    @Override
    public final EngagementStateInternal apply(VisitorState2 visitorState2) {
        return new EngagementStateInternal(visitorState2);
    }
}
