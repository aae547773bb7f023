package com.zenrolix;

import io.reactivex.rxjava3.functions.Function3;

import kotlin.Unit;

public final class ChatStateCombiner implements Function3 {
    public final LiveObservationController controller;

    public ChatStateCombiner(LiveObservationController owner) {
        this.controller = owner;
    }

    /**
     * The Long argument is ignored; every combined emission sends the current streaming state to
     * the current messenger.
     */
    public final Object apply(Object t1, Object t2, Object t3) {
        StreamingState streamingState = (StreamingState) t1;
        WebViewMessenger messenger = (WebViewMessenger) t2;
        Long l = (Long) t3;
        this.controller.sendStreamingState(streamingState, messenger);
        return Unit.INSTANCE;
    }
}
