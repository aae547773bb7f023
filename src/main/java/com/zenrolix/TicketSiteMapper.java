/*
 * Maps each engagement state snapshot to its filterEndedEngagements result for the controller's
 * site id, which is read anew for each emission.
 */
package com.zenrolix;

import io.reactivex.rxjava3.functions.Function;

public final class TicketSiteMapper implements Function {
    public final EngagementController siteConfig;

    public TicketSiteMapper(EngagementController engagementController) {
        siteConfig = engagementController;
    }

    @Override
    public final Object apply(Object engagementState) {
        EngagementStateSnapshot stateSnapshot = (EngagementStateSnapshot) engagementState;
        stateSnapshot.getClass();
        return stateSnapshot.filterEndedEngagements(this.siteConfig.getConfiguration().getSiteId());
    }
}
