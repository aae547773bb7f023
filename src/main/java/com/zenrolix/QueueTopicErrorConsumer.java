/*
 * Error consumer that logs the throwable under ChannelQueueHub's tag with a fixed message about
 * queue channel topics. It then has the owning hub report that same message through notifyError to
 * the supplied error callback. The item must be a Throwable.
 */
package com.zenrolix;

import androidx.annotation.NonNull;

import com.zenrolix.androidsdk.GliaException;

import io.reactivex.rxjava3.functions.Consumer;

public final class QueueTopicErrorConsumer implements Consumer {
    public final ChannelQueueHub owner;
    public final java.util.function.Consumer<GliaException> errorCallback;

    public QueueTopicErrorConsumer(ChannelQueueHub owner, java.util.function.Consumer<GliaException> errorCallback) {
        this.owner = owner;
        this.errorCallback = errorCallback;
    }

    @Override
    public void accept(@NonNull Object throwable) {
        String topicError = "Failed to update Queue state channel topics";
        Logger.instance.log(ChannelQueueHub.TAG, topicError, (Throwable)throwable);
        this.owner.notifyError(topicError, this.errorCallback);
    }
}
