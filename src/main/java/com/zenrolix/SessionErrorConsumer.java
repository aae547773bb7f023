/*
 * Passes each stream error to the engagement's error logging.
 */
package com.zenrolix;

import io.reactivex.rxjava3.functions.Consumer;

public final class SessionErrorConsumer implements Consumer {
    public final EngagementBase receiver;

    public SessionErrorConsumer(EngagementBase scheduledTask) {
        this.receiver = scheduledTask;
    }

    @Override
    public final void accept(Object p0) {
        // A non-Throwable value throws ClassCastException here.
        this.receiver.logError((Throwable) p0);
    }
}
