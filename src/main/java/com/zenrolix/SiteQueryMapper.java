/*
 * Maps each state snapshot to its engagements for the site id read from the controller's
 * configuration at the moment each snapshot arrives.
 */
package com.zenrolix;

import io.reactivex.rxjava3.functions.Function;

import java.util.List;

public final class SiteQueryMapper implements Function<EngagementStateSnapshot, List<EngagementInternal>> {
    public final EngagementController siteConfig;

    public SiteQueryMapper(EngagementController siteConfig) {
        this.siteConfig = siteConfig;
    }

    @Override
    public final List<EngagementInternal> apply(EngagementStateSnapshot snapshot) {
        return snapshot.filterEngagements(siteConfig.getConfiguration().getSiteId());
    }
}
