/*
 * Takes an Observable and returns it switch-mapped through a RetryErrorHandler bound to the chat
 * controller.
 */
package com.zenrolix;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Function;

import java.util.concurrent.atomic.AtomicInteger;

public final class SwitchMapFunction implements Function {
    public final VisitorChatController source;

    public SwitchMapFunction(VisitorChatController controller) {
        this.source = controller;
    }

    @Override
    public final Object apply(Object observable) {
        Observable streams = (Observable) observable;
        streams.getClass();
        VisitorChatController controller = this.source;
        controller.getClass();
        // A new counter is made per apply call, shared by every inner mapping of the returned
        // Observable but not across separate apply calls.
        AtomicInteger counter = new AtomicInteger();
        Observable result = streams.switchMap(new RetryErrorHandler(controller, counter));
        result.getClass();
        return result;
    }
}
