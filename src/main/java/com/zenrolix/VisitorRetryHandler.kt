package com.zenrolix

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function
import java.util.concurrent.atomic.AtomicInteger

/**
 * retryWhen handler of the visitor fetch: counts the failed attempts and lets the controller decide
 * between a delayed retry and giving up ([VisitorChatController.handleTokenError]).
 */
internal class VisitorRetryHandler(
    private val controller: VisitorChatController
) : Function<Observable<Throwable>, Observable<*>> {
    override fun apply(errors: Observable<Throwable>): Observable<*> {
        val attempts = AtomicInteger()
        // One resubscription per failure: only the first tick of the delay counts.
        return errors.concatMap { controller.handleTokenError(attempts.incrementAndGet(), it).take(1) }
    }
}
