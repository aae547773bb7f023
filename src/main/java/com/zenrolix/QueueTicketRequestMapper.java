package com.zenrolix;

import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.core.CompletableSource;

/**
 * Rx step that leaves the queue: deletes the fixed ticket (visitorId holds the ticket id) with each
 * upstream visitor's token. Upstream items must be VisitorInternal.
 */
public final class QueueTicketRequestMapper implements Function<VisitorInternal, CompletableSource> {
    public final CoroutineSessionManager queueManager;
    public final String visitorId;
    public QueueTicketRequestMapper(CoroutineSessionManager queueManager, String visitorId) {
        this.queueManager = queueManager;
        this.visitorId = visitorId;
    }
    @Override
    public final CompletableSource apply(VisitorInternal p1) {
        return queueManager.queueApi.leaveQueue(p1, visitorId);
    }
}
