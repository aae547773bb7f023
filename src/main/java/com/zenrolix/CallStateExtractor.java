/*
 * Stateless shared RxJava function that maps each CommunicationController to its subject field, so
 * a stream can move onto that controller's state.
 */
package com.zenrolix;

import io.reactivex.rxjava3.functions.Function;

public final class CallStateExtractor implements Function {
    public static final CallStateExtractor INSTANCE = new CallStateExtractor();

    @Override
    public final Object apply(Object value) {
        CommunicationController controller = (CommunicationController) value;
        controller.getClass();
        return controller.subject;
    }
}
