package com.zenrolix;

import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.core.CompletableSource;

/**
 * Rx step that leaves the queue: deletes the fixed ticket with each upstream visitor's
 * token. Upstream items must be VisitorInternal.
 */
public final class QueueTicketRequestMapper implements Function<VisitorInternal, CompletableSource> {
    public final CoroutineSessionManager queueManager;
    public final String ticketId;
    public QueueTicketRequestMapper(CoroutineSessionManager queueManager, String ticketId) {
        this.queueManager = queueManager;
        this.ticketId = ticketId;
    }
    @Override
    public final CompletableSource apply(VisitorInternal visitor) {
        return queueManager.queueApi.leaveQueue(visitor, ticketId);
    }
}
