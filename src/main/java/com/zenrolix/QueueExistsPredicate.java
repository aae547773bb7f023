/*
 * RxJava filter that passes a message only when its queue_id is a key in the owner's registry.
 */
package com.zenrolix;

import androidx.annotation.NonNull;

import io.reactivex.rxjava3.functions.Predicate;

import org.json.JSONObject;

public final class QueueExistsPredicate implements Predicate<JSONObject> {

    public final ChannelQueueHub owner;

    public QueueExistsPredicate(ChannelQueueHub owner) {
        this.owner = owner;
    }

    @Override
    public final boolean test(@NonNull JSONObject message) throws Exception {
        BiMultiMap registry = owner.getRegistry();
        // getString throws JSONException when queue_id is missing, which fails the stream instead
        // of filtering the message out.
        String queueId = message.getString("queue_id");
        return queueId != null ? registry.keyToValue.map.containsKey(queueId) : false;
    }
}
