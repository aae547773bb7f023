/*
 * Once a queue ticket result is in hand, subscribes to the site events that concern that ticket
 * and traces them into a shared span. Event lists are flattened, filtered to the ticket,
 * deduplicated by an extracted value and cut off by a ticket-open check. The resulting disposable
 * is stored in the shared subscription reference.
 */
package com.zenrolix;

import com.zenrolix.telemetry_lib.GliaTracer;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;

import java.util.concurrent.atomic.AtomicReference;

import kotlin.Result;
import kotlin.ResultKt;

public final class ConnectionSubscriber implements Consumer {
    public final Object ticketResult;
    public final AtomicReference subscriptionRef;
    public final CoroutineSessionManager client;
    public final AtomicReference spanRef;

    /**
     * Reads the span at call time, so a span set after subscribing is still ended; does nothing
     * when none is set.
     */
    public static final void endSpan(AtomicReference spanRef) {
        GliaTracer.SpanWrapper span = (GliaTracer.SpanWrapper) spanRef.get();
        if (span != null) {
            span.end();
        }
    }

    @Override
    public final void accept(Object o) {
        // A failed ticket result subscribes nothing and leaves the subscription reference
        // untouched.
        if (KotlinResults.isFailure(this.ticketResult)) {
            return;
        }

        QueueTicketData ticketData = (QueueTicketData) KotlinResults.getOrThrow(this.ticketResult);

        // takeUntil emits the event that first passes the ticket-open check, then completes, which
        // ends the span through doOnComplete.
        Observable eventFlow = this.client.eventSource.observeSiteEvents()
                .switchMap(ListToObservable2.INSTANCE)
                .filter(new MatchingIdPredicate(ticketData))
                .distinctUntilChanged(ValueExtractor2.INSTANCE)
                .takeUntil(TicketOpenFilter.INSTANCE);

        AtomicReference spanRef = this.spanRef;
        Disposable subscription = eventFlow.doOnComplete(() -> endSpan(spanRef))
                .subscribe(new TicketStateTracer(this.spanRef, ticketData), new SpanErrorHandler(this.spanRef));
        this.subscriptionRef.set(subscription);
    }

    public ConnectionSubscriber(Object ticketResult, AtomicReference<Disposable> subscriptionRef, CoroutineSessionManager client, AtomicReference<GliaTracer.SpanWrapper> spanRef) {
        super();
        this.ticketResult = ticketResult;
        this.subscriptionRef = subscriptionRef;
        this.client = client;
        this.spanRef = spanRef;
    }
}
