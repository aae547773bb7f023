package com.zenrolix;

import io.reactivex.rxjava3.functions.Function;

/**
 * Maps a controller to its subject. A null controller throws.
 */
public final class CallStateExtractor implements Function {
    public static final CallStateExtractor INSTANCE = new CallStateExtractor();

    @Override
    public final Object apply(Object controller) {
        CommunicationController controller2 = (CommunicationController) controller;
        controller2.getClass();
        return controller2.subject;
    }
}
