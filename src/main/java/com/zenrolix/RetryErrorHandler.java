/*
 * Feeds each token error, numbered by a shared attempt counter, to the controller's token-error
 * handling to decide on a retry.
 */
package com.zenrolix;

import io.reactivex.rxjava3.functions.Function;

import java.util.concurrent.atomic.AtomicInteger;

public final class RetryErrorHandler implements Function {
    public final VisitorChatController receiver;
    /**
     * The counter is shared and never reset here, so its count carries across every retry made
     * with this handler.
     */
    public final AtomicInteger attempt;

    public RetryErrorHandler(VisitorChatController visitorChatController, AtomicInteger atomicInteger) {
        this.receiver = visitorChatController;
        this.attempt = atomicInteger;
    }

    @Override
    public final Object apply(Object p0) {
        Throwable error = (Throwable) p0;
        // Incremented before the call, so the first error is attempt 1, the second attempt 2.
        int attemptCount = this.attempt.incrementAndGet();
        return this.receiver.handleTokenError(attemptCount, error);
    }
}
