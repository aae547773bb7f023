package com.zenrolix;

import io.reactivex.rxjava3.functions.Function;

public final class ResponseMapper implements Function {
    public final QueueApi source;

    public ResponseMapper(QueueApi api) {
        source = api;
    }

    @Override
    public final Object apply(Object visitor) {
        VisitorInternal casted_visitor = (VisitorInternal) visitor;
        // Each emitted visitor produces a separate queue-state request.
        return source.fetchQueueState(casted_visitor);
    }
}
