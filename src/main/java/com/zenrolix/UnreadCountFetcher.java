package com.zenrolix;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Function;

/**
 * Maps a visitor to a stream of unread message counts.
 */
public final class UnreadCountFetcher implements Function {
    public final SecureConversationsImpl source;

    public UnreadCountFetcher(SecureConversationsImpl conversations) {
        source = conversations;
    }

    @Override
    public final Object apply(Object visitor) {
        VisitorInternal v = (VisitorInternal) visitor;
        // Only externally authenticated visitors follow the state's unread counts, each mapped by
        // UnreadCountMapper; any other visitor gets a single 0, then completion.
        if (v.getAuthenticatedExternally()) {
            return source.getState().getUnreadCounts().map(new UnreadCountMapper(source));
        } else {
            return Observable.just(0);
        }
    }
}
