package com.zenrolix;

import io.reactivex.rxjava3.functions.Function;

/**
 * Rx step that updates the visitor source with each upstream visitor and the fixed visitorId.
 * Upstream items must be VisitorInternal.
 */
public final class QueueTicketRequestMapper implements Function {
    public final VisitorUpdateManager queueManager;
    public final String visitorId;
    public QueueTicketRequestMapper(VisitorUpdateManager queueManager, String visitorId) {
        this.queueManager = queueManager;
        this.visitorId = visitorId;
    }
    @Override
    public final Object apply(Object p1) {
        return queueManager.visitorSource.update((VisitorInternal) p1, visitorId);
    }
}
