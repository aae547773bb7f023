/*
 * RxJava mapping function that returns the subject field of a CommunicationController, that is,
 * the same object the controller holds.
 */
package com.zenrolix;

public final class ValueExtractor implements io.reactivex.rxjava3.functions.Function {
    public static final ValueExtractor INSTANCE = new ValueExtractor();

    @Override
    public final Object apply(Object obj) {
        com.zenrolix.CommunicationController controller = (com.zenrolix.CommunicationController) obj;


        return controller.subject;
    }
}
