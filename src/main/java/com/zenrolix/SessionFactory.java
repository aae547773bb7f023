/*
 * Builds a new CommunicationController for each Options value, using the session holder's config
 * and factory as they are when each value arrives.
 */
package com.zenrolix;

import io.reactivex.rxjava3.functions.Function;

public final class SessionFactory implements Function<CommunicationController.Options, CommunicationController> {
    public final EngagementSession sessionHolder;

    public SessionFactory(EngagementSession sessionHolder) {
        this.sessionHolder = sessionHolder;
    }

    @Override
    public final CommunicationController apply(CommunicationController.Options options) {
        EngagementSession holder = sessionHolder;
        EngagementConfig config = holder.config;
        return new CommunicationController(options, config, holder.sessionFactory);
    }
}
