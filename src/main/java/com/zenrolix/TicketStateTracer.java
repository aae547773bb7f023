/*
 * Traces a queue ticket's state changes on a span held in an AtomicReference that the caller
 * supplies and can share. The ticket id always comes from the ticket given at construction, while
 * the state name comes from each emitted update.
 */
package com.zenrolix;

import com.zenrolix.telemetry_lib.EventAttribute;
import com.zenrolix.telemetry_lib.GliaTracer;
import com.zenrolix.telemetry_lib.LogEvents;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class TicketStateTracer implements Consumer {
    public final AtomicReference spanRef;
    public final QueueTicketData ticket;

    public TicketStateTracer(AtomicReference<GliaTracer.SpanWrapper> spanRef, QueueTicketData ticket) {
        this.spanRef = spanRef;
        this.ticket = ticket;
    }

    /**
     * Fills the opening attributes of the span. The id is read from ticket and the state from it,
     * and these may be different objects.
     */
    public static final Unit putTicketAttributes(QueueTicketData ticket, QueueTicketData it, Map openSpan) {
        openSpan.put(EventAttribute.QueueTicketId.INSTANCE, ticket.getTicketId());
        openSpan.put(EventAttribute.NewState.INSTANCE, it.getState().name());
        return Unit.INSTANCE;
    }

    // Opens a span for the first ticket update and records later updates on it
    public final void accept(QueueTicketData it) {
        GliaTracer.SpanWrapper existingSpan = (GliaTracer.SpanWrapper) spanRef.get();
        QueueTicketData current = ticket;
        if (existingSpan == null) {
            GliaTracer.SpanWrapper newSpan = GliaTracer.INSTANCE.startSpan(
                LogEvents.QUEUE_TICKET_OPEN,
                (Function1) openSpan -> putTicketAttributes(current, it, (Map) openSpan)
            );
            spanRef.set(newSpan);
        } else {
            // Once the span stops recording, later updates are dropped, and no new span is started
            // because spanRef stays non-null.
            if (existingSpan.isRecording()) {
                existingSpan.addEvent(
                    LogEvents.QUEUE_TICKET_UPDATED,
                    EventAttribute.NewState.INSTANCE,
                    it.getState().name()
                );
            }
        }
    }

    @Override
    public final void accept(Object value) {
        // Bridges the untyped RxJava Consumer to the typed overload; a value of any other type
        // throws ClassCastException.
        accept((QueueTicketData) value);
    }
}
