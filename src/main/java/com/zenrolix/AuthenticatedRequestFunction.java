/*
 * Maps a visitor to a createMediaUpgrade request for a fixed engagement and media kind, authorized
 * with that visitor's access token data.
 */
package com.zenrolix;

import io.reactivex.rxjava3.functions.Function;

public final class AuthenticatedRequestFunction implements Function {
    public final EngagementController controller;
    public final String engagementId;
    public final MediaRequest.MediaKind mediaKind;

    public AuthenticatedRequestFunction(EngagementController controller, String engagementId, MediaRequest.MediaKind mediaKind) {
        this.controller = controller;
        this.engagementId = engagementId;
        this.mediaKind = mediaKind;
    }

    @Override
    public final Object apply(Object value) {
        VisitorInternal visitor = (VisitorInternal) value;
        // The API is taken from the controller on every call, and each call builds a new
        // MediaRequest from the stored media kind.
        return controller.getApi().createMediaUpgrade(visitor.getAccessTokenData(), engagementId, new MediaRequest(mediaKind));
    }
}
