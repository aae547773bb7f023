package com.zenrolix;

import io.reactivex.rxjava3.functions.Function;

public final class AuthenticatedRequestFunction implements Function {
    public final EngagementController client;
    public final String token;
    public final MediaRequest.MediaKind mediaKind;

    public AuthenticatedRequestFunction(EngagementController controller, String token, MediaRequest.MediaKind mediaKind) {
        client = controller;
        this.token = token;
        this.mediaKind = mediaKind;
    }

    @Override
    public final Object apply(Object authentication) {
        VisitorInternal visitor = (VisitorInternal) authentication;
        // Builds a new media request for each emitted visitor, using that visitor's current access
        // token data.
        return client.getApi().createMediaUpgrade(visitor.getAccessTokenData(), token, new MediaRequest(mediaKind));
    }
}
