/*
 * Runs a fixed Runnable for every emitted value and ignores the value itself.
 */
package com.zenrolix;

import io.reactivex.rxjava3.functions.Consumer;

public final class RunnableConsumer implements Consumer {
    public final Runnable receiver;

    public RunnableConsumer(Runnable runnable) {
        this.receiver = runnable;
    }

    @Override
    public final void accept(Object p0) {
        this.receiver.run();
    }
}
