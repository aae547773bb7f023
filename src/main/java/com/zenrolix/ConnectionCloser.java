/*
 * Closes the session's current CommunicationController when an Options value arrives, then clears
 * the session's reference.
 */
package com.zenrolix;

import io.reactivex.rxjava3.functions.Consumer;

public final class ConnectionCloser implements Consumer<CommunicationController.Options> {
    public final EngagementSession session;

    public ConnectionCloser(EngagementSession session) {
        this.session = session;
    }

    @Override
    public final void accept(CommunicationController.Options options) {
        CommunicationController communicationController = session.communication;
        if (communicationController != null) {
            // Holding the controller's monitor keeps close() from running alongside any block
            // synchronized on the same object.
            synchronized (communicationController) {
                communicationController.close();
            }
        }
        // Cleared even when no controller was set, so the field is null after every call.
        session.communication = null;
    }
}
