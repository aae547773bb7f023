/*
 * Shared singleton Rx error consumer that swallows each Throwable, so an error reaching a
 * subscriber that uses it is not passed on to RxJava's global error handler.
 */
package com.zenrolix;

import io.reactivex.rxjava3.functions.Consumer;

public final class NoOpErrorConsumer implements Consumer<Throwable> {
    public static final NoOpErrorConsumer INSTANCE;

    static {
        INSTANCE = new NoOpErrorConsumer();
    }

    // Errors are deliberately ignored.
    @Override
    public final void accept(Throwable t) {
    }
}
