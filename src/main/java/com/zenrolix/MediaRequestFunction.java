/*
 * Turns an internal visitor into an engagement creation call. It loads the visitor's access token,
 * the device token and the notification events into the push notification request builder and
 * builds the notification requests. It then combines those requests with the site id, media type,
 * operator id, one-way request, context asset id, device info and capabilities into an engagement
 * request, sent through the controller's API.
 */
package com.zenrolix;

import android.net.Uri;

import com.zenrolix.androidsdk.Engagement;
import com.zenrolix.androidsdk.fcm.PushNotificationEvent;
import com.google.gson.Gson;

import io.reactivex.rxjava3.functions.Function;

import java.util.Collection;
import java.util.List;

public final class MediaRequestFunction implements Function {
    public final PushNotificationRequestBuilder fcm;
    public final String token;
    public final Collection events;
    public final EngagementController controller;
    public final Engagement.MediaType mediaType;
    public final String operatorId;
    public final OneWayRequest request;
    public final String visitorContextAssetId;
    public final VisitorCapabilities visitor;

    public MediaRequestFunction(
            PushNotificationRequestBuilder fcm,
            String token,
            Collection<PushNotificationEvent> events,
            EngagementController controller,
            Engagement.MediaType mediaType,
            String operatorId,
            OneWayRequest request,
            String visitorContextAssetId,
            VisitorCapabilities visitor
    ) {
        this.fcm = fcm;
        this.token = token;
        this.events = events;
        this.controller = controller;
        this.mediaType = mediaType;
        this.operatorId = operatorId;
        this.request = request;
        this.visitorContextAssetId = visitorContextAssetId;
        this.visitor = visitor;
    }

    @Override
    public final Object apply(Object o) {
        VisitorInternal visitorInternal = (VisitorInternal) o;

        // The builder is the instance passed in, not a copy, so each apply overwrites its
        // credentials, device token and events fields, and any other holder of it sees the last
        // values set.
        PushNotificationRequestBuilder builder = this.fcm;
        builder.credentials = visitorInternal.getAccessTokenData();
        builder.deviceToken = token;
        builder.events = this.events;
        List fcmRequests = builder.buildRequests(new Uri.Builder(), new Gson());

        // The site id comes from the controller configuration. The visitorContextAssetId field is
        // passed through unchanged as a separate value.
        EngagementRequest2 engagementRequest = new EngagementRequest2(
                controller.getConfiguration().getSiteId(),
                mediaType,
                operatorId,
                request,
                fcmRequests,
                visitorContextAssetId,
                new DeviceInfo(),
                visitor
        );

        // The access token for the call is read from the same visitor that supplied the builder's
        // credentials.
        return controller.getApi().createEngagementRequest(visitorInternal.getAccessTokenData(), engagementRequest);
    }
}
