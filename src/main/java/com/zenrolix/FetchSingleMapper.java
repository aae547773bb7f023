/*
 * Maps a visitor to the repository API's fetch call for that visitor's id.
 */
package com.zenrolix;

import io.reactivex.rxjava3.functions.Function;

public final class FetchSingleMapper implements Function {
    public final SecureConversationsImpl receiver;

    public FetchSingleMapper(SecureConversationsImpl secureConversationsImpl) {
        this.receiver = secureConversationsImpl;
    }

    @Override
    public final Object apply(Object p0) {
        VisitorInternal visitor = (VisitorInternal) p0;
        // The API is reached through the conversations object's repository on each call, so no
        // fetch result is cached here.
        return this.receiver.messageRepository.api.fetch(visitor.getId());
    }
}
