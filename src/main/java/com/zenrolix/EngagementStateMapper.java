/*
 * For each visitor authentication, builds an engagement request from that auth, the controller and
 * a launcher from the controller's session provider.
 */
package com.zenrolix;

import io.reactivex.rxjava3.functions.Function;

public final class EngagementStateMapper implements Function {
    public final EngagementController receiver;

    public EngagementStateMapper(EngagementController engagementController) {
        this.receiver = engagementController;
    }

    @Override
    public final Object apply(Object p0) {
        VisitorAuth auth = (VisitorAuth) p0;
        EngagementController controller = this.receiver;
        // The provider is invoked on every emission, so each request gets the launcher current at
        // that moment.
        EngagementLauncher launcher = controller.getSessionProvider().invoke();
        return new EngagementRequest3(auth, controller, launcher);
    }
}
