/*
 * Maps a BearerToken to the result of VisitorChatController.joinForDevice, passing along the
 * stored site id and join options.
 */
package com.zenrolix;

import io.reactivex.rxjava3.functions.Function;

public final class RequestDispatchFunction implements Function {
    public final VisitorChatController deviceTracker;
    public final String siteId;
    public final AccessToken joinOptions;

    public RequestDispatchFunction(VisitorChatController deviceTracker, String siteId, AccessToken joinOptions) {
        this.deviceTracker = deviceTracker;
        this.siteId = siteId;
        this.joinOptions = joinOptions;
    }

    @Override
    public final Object apply(Object o) {
        BearerToken it = (BearerToken) o;
        VisitorChatController tracker = this.deviceTracker;
        // settings.snapshot() and settings.extras are read when apply runs, not when this function
        // is built, so each token is joined with the settings current at that moment.
        return tracker.joinForDevice(this.siteId, it, tracker.settings.snapshot(), this.deviceTracker.settings.extras, this.joinOptions);
    }
}
