/*
 * Logs an INFO line each time a visitor is renewed. The line is tagged with the controller's class
 * tag and names the visitor id fixed at construction.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.LogLevel;

import io.reactivex.rxjava3.functions.Consumer;

public final class TokenRenewedLogger implements Consumer<VisitorInternal> {

    public final VisitorChatController controller;
    public final String visitorId;

    public TokenRenewedLogger(VisitorChatController controller, String visitorId) {
        this.controller = controller;
        this.visitorId = visitorId;
    }

    /**
     * The message is built from the stored visitorId. An id of v1 gives: Renewed token for visitor
     * with ID: 'v1'.
     */
    public final void logRenewal(VisitorInternal renewed) {
        String logTag = ClassNames.getClassTag(controller);
        String message = "Renewed token for visitor with ID: '" + visitorId + "'";
        Logger.INSTANCE.log(LogLevel.INFO, logTag, message, null);
    }

    @Override
    public void accept(VisitorInternal renewed) {
        logRenewal(renewed);
    }
}
