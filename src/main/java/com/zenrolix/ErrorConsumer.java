/*
 * Forwards any error it receives to the engagement's logError, adding no handling of its own.
 */
package com.zenrolix;

import io.reactivex.rxjava3.functions.Consumer;

public final class ErrorConsumer implements Consumer<Throwable> {
    public final EngagementBase task;

    public ErrorConsumer(EngagementBase scheduledTask) {
        this.task = scheduledTask;
    }

    @Override
    public final void accept(Throwable th) {
        task.logError(th);
    }
}
