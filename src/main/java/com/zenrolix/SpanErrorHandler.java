/*
 * On a stream error, marks the span held in the shared reference as failed with that error and
 * then ends it.
 */
package com.zenrolix;

import com.zenrolix.telemetry_lib.GliaTracer;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.concurrent.atomic.AtomicReference;

public final class SpanErrorHandler implements Consumer {
    public final AtomicReference spanRef;

    public SpanErrorHandler(AtomicReference<GliaTracer.SpanWrapper> spanRef) {
        this.spanRef = spanRef;
    }

    @Override
    public final void accept(Object o) {
        Throwable it = (Throwable) o;
        // The span is read when the error arrives, and the reference is expected to hold one at
        // that point.
        GliaTracer.SpanWrapper span = (GliaTracer.SpanWrapper) this.spanRef.get();
        span.setError(it).end();
    }
}
