/*
 * Applies each pause update to the engagement by passing its paused flag and info to
 * setLiveChatPaused.
 */
package com.zenrolix;

import io.reactivex.rxjava3.functions.Consumer;

public final class ResultConsumer implements Consumer<EngagementBase.PauseUpdate> {
    public final EngagementBase task;

    public ResultConsumer(EngagementBase scheduledTask) {
        this.task = scheduledTask;
    }

    @Override
    public final void accept(EngagementBase.PauseUpdate update) {
        task.setLiveChatPaused(update.paused, update.info);
    }
}
