/*
 * Consumer that casts each received item to a Queue and passes it to the ChannelQueueHub for
 * dispatch, so any other item type throws ClassCastException.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.queuing.Queue;

import io.reactivex.rxjava3.functions.Consumer;

public final class QueueUpdateHandler implements Consumer {
    public final ChannelQueueHub queueHub;

    public QueueUpdateHandler(ChannelQueueHub queueHub) {
        this.queueHub = queueHub;
    }

    @Override
    public final void accept(Object o) {
        Queue queue = (Queue) o;
        this.queueHub.dispatchQueue(queue);
    }
}
