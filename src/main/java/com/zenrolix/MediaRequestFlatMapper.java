/*
 * Given the visitor's capabilities, builds a MediaRequestFunction from the stored request details
 * and flat-maps the controller's visitor through it, which yields the engagement request call. The
 * constructor captures everything except the capabilities, which arrive only in apply. The
 * MediaRequestFunction constructor takes the same values in a different order from this class's:
 * the sender comes first and the controller fourth.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.Engagement;
import com.zenrolix.androidsdk.fcm.PushNotificationEvent;

import io.reactivex.rxjava3.functions.Function;

import java.util.Collection;

public final class MediaRequestFlatMapper implements Function {
    public final String visitorContextAssetId;
    public final EngagementController service;
    public final PushNotificationRequestBuilder sender;
    public final String token;
    public final Collection events;
    public final Engagement.MediaType mediaType;
    public final String operatorId;
    public final OneWayRequest oneWayRequest;

    @Override
    public final Object apply(Object o) {
        VisitorCapabilities visitor = (VisitorCapabilities) o;
        // Argument order matters here. visitorContextAssetId fills the slot of that name and the
        // stored OneWayRequest fills the request slot; the site id sent comes from the controller
        // configuration.
        MediaRequestFunction mediaRequestFunction = new MediaRequestFunction(
                sender,
                token,
                events,
                service,
                mediaType,
                operatorId,
                oneWayRequest,
                visitorContextAssetId,
                visitor
        );
        // The visitor comes from the repository's visitor source at apply time, not from a stored
        // field.
        return service.getRepository().visitorSource.visitor().flatMap(mediaRequestFunction);
    }

    public MediaRequestFlatMapper(
            EngagementController service,
            PushNotificationRequestBuilder sender,
            String token,
            Collection<PushNotificationEvent> events,
            Engagement.MediaType mediaType,
            String operatorId,
            OneWayRequest oneWayRequest,
            String visitorContextAssetId
    ) {
        this.service = service;
        this.sender = sender;
        this.token = token;
        this.events = events;
        this.mediaType = mediaType;
        this.operatorId = operatorId;
        this.oneWayRequest = oneWayRequest;
        this.visitorContextAssetId = visitorContextAssetId;
    }
}
