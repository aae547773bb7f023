/*
 * Logs a failure to refresh site info under the queue manager tag, with the throwable attached;
 * INSTANCE holds no state and is shared.
 */
package com.zenrolix;

import io.reactivex.rxjava3.functions.Consumer;

public final class QueueRefreshErrorLogger implements Consumer<Throwable> {
    public static final QueueRefreshErrorLogger INSTANCE = new QueueRefreshErrorLogger();

    @Override // io.reactivex.rxjava3.functions.Consumer
    public final void accept(Throwable it) {
        Logger.instance.log("Glia:QueueManager", "Failed to refresh site info", it);
    }
}
