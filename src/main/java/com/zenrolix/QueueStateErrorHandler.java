/*
 * Rx error consumer for queue state listening. It logs the Throwable under the hub's tag, then
 * passes a fixed message and the stored callback to the hub's notifyError. The original Throwable
 * reaches only the log.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.GliaException;

import io.reactivex.rxjava3.functions.Consumer;

public final class QueueStateErrorHandler implements Consumer<Throwable> {
    public final ChannelQueueHub queueManager;
    public final java.util.function.Consumer errorCallback;

    public QueueStateErrorHandler(ChannelQueueHub queueHub, java.util.function.Consumer<GliaException> callback) {
        queueManager = queueHub;
        errorCallback = callback;
    }
    @Override
    public final void accept(Throwable t) {
        String tag = ChannelQueueHub.TAG;
        Logger.INSTANCE.log(tag, "Error listening for Queue state updates", t);
        queueManager.notifyError("Error listening for Queue state updates", errorCallback);
    }
}
