package com.zenrolix;

import io.reactivex.rxjava3.functions.Consumer;

/**
 * Forwards each pause update's flag and info to the task.
 */
public final class ResultConsumer implements Consumer<ScheduledTask.PauseUpdate> {
    public final ScheduledTask task;

    public ResultConsumer(ScheduledTask scheduledTask) {
        this.task = scheduledTask;
    }

    @Override
    public final void accept(ScheduledTask.PauseUpdate update) {
        task.setLiveChatPaused(update.paused, update.info);
    }
}
