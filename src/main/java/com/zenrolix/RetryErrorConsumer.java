package com.zenrolix;

import io.reactivex.rxjava3.functions.Consumer;

/**
 * Hands any retry failure to the task for logging.
 */
public final class RetryErrorConsumer implements Consumer<Throwable> {
    public final ScheduledTask task;

    public RetryErrorConsumer(ScheduledTask scheduledTask) {
        this.task = scheduledTask;
    }

    @Override
    public final void accept(Throwable th) {
        task.logError(th);
    }
}
