/*
 * Builds a new ChatSessionFacadeLoader for every SessionInfo it maps, and all of those loaders
 * share the one SessionConfig and SessionRepository given at construction.
 */
package com.zenrolix;

import io.reactivex.rxjava3.functions.Function;

public final class SessionFactoryFunction implements Function {
    public final SessionConfig sessionConfig;
    public final SessionRepository sessionRepository;

    public SessionFactoryFunction(SessionConfig sessionConfig, SessionRepository sessionRepository) {
        this.sessionConfig = sessionConfig;
        this.sessionRepository = sessionRepository;
    }

    @Override
    public final Object apply(Object o) {
        SessionInfo sessionInfo = (SessionInfo) o;
        // Nothing is cached, so two equal SessionInfo values still produce two separate loaders.
        return new ChatSessionFacadeLoader(sessionInfo, this.sessionConfig, this.sessionRepository);
    }
}
