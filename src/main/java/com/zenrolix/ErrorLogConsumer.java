/*
 * Logs each received Throwable through the shared Logger under a fixed tag, passing both its
 * message and the exception itself.
 */
package com.zenrolix;

import io.reactivex.rxjava3.functions.Consumer;

public final class ErrorLogConsumer implements Consumer {

    public final SubscriptionRegistry emitter;

    public ErrorLogConsumer(SubscriptionRegistry eventDispatcher) {
        this.emitter = eventDispatcher;
    }

    @Override
    public final void accept(Object obj) {
        final Throwable exception = (Throwable) obj;
        String message = exception.getMessage();
        // An error without a message is dropped without logging, because logError is reached only
        // with a non-null message.
        if (message != null) {
            Logger.instance.logError("Glia:ObservableToEventEmitterAdapter", message, exception);
        }
    }
}
