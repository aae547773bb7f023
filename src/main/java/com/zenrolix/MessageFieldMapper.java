/*
 * RxJava mapping function that turns a DefaultSessionHandler into the result of observing its
 * "message" key with the flag true.
 */
package com.zenrolix;

public final class MessageFieldMapper implements io.reactivex.rxjava3.functions.Function {
    public static final MessageFieldMapper INSTANCE = new MessageFieldMapper();

    @Override
    public final Object apply(Object obj) {
        DefaultSessionHandler handler = (DefaultSessionHandler) obj;


        return handler.observe("message", true);
    }
}
