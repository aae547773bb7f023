package com.zenrolix;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.Set;

import org.json.JSONObject;

public final class WatchSubscriber implements Consumer<DefaultSessionHandler> {

    public final ChannelQueueHub owner;

    public WatchSubscriber(ChannelQueueHub owner) {
        this.owner = owner;
    }

    @Override
    public void accept(DefaultSessionHandler handler) {
        ChannelQueueHub hub = owner;
        Set<String> topics = hub.watchedQueueIds();
        JSONObject data = ChannelQueueHub.Companion.buildTopicsJson(topics);
        // Sends one "watch" call built from the queue ids that have callbacks at the time of
        // emission.
        handler.pushFunction.invoke("watch", data);
    }
}
