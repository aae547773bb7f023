/*
 * Maps a visitor to a Single that fetches that visitor's record from the API, using the visitor's
 * own access token and id together with the site id read from the controller's repository
 * configuration.
 */
package com.zenrolix;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.functions.Function;

public final class EngagementStartFunction implements Function {
    public final VisitorChatController controller;

    public EngagementStartFunction(VisitorChatController manager) {
        controller = manager;
    }

    @Override
    public final Object apply(Object value) {
        VisitorInternal visitor = (VisitorInternal) value;
        visitor.getClass();
        FileRepository fileRepository = this.controller.visitorRepository;
        BearerToken token = visitor.getAccessTokenData();
        String visitorId = visitor.getVisitorId();
        fileRepository.getClass();
        visitorId.getClass();
        // The site id comes from casting the repository's eventMarker to EndpointConfig, so any
        // other implementation there fails with ClassCastException.
        Single fromApiCall = fileRepository.api.getVisitor(token, ((EndpointConfig) fileRepository.eventMarker).getCoreConfiguration().getSiteId(), visitorId);
        ResultConverter errorMapper = ResultConverter.instance;
        Single visitorResponse = fromApiCall.flatMap(new ResultUnwrapper(errorMapper));
        visitorResponse.getClass();

        return visitorResponse;
    }
}
