/*
 * Stateless mapper, shared through INSTANCE, that turns each DefaultSessionHandler into its
 * observation of the "message" event, passing true as the second argument.
 */
package com.zenrolix;

import io.reactivex.rxjava3.functions.Function;

public final class MessageFieldExtractor implements Function {
    public static final MessageFieldExtractor INSTANCE = new MessageFieldExtractor();

    @Override
    public final Object apply(Object obj) {
        DefaultSessionHandler defaultSessionHandler = (DefaultSessionHandler) obj;
        defaultSessionHandler.getClass();
        return defaultSessionHandler.observe("message", true);
    }
}
