package com.zenrolix;

import io.reactivex.rxjava3.functions.Function;

/**
 * Maps a visitor to QueueApi.fetchQueueState for that visitor and returns whatever the API gives
 * back.
 */
public final class ResponseMapper implements Function {
    public final QueueApi source;

    public ResponseMapper(QueueApi api) {
        source = api;
    }

    @Override
    public final Object apply(Object item) {
        VisitorInternal visitor = (VisitorInternal) item;
        return source.fetchQueueState(visitor);
    }
}
