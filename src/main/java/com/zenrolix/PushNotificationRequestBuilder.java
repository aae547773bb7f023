/*
 * Builds one webhook subscription per push-notification event. Each has an "fcm:" callback URL
 * carrying the device token and the event message as query parameters, the event type serialized
 * by Gson as its single event name, and the credential as the authorization header. buildRequests
 * returns null instead of a list when the token, a usable credential or the events are missing.
 */
package com.zenrolix;

import android.net.Uri;

import com.zenrolix.androidsdk.fcm.PushNotificationEvent;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class PushNotificationRequestBuilder {
    public String deviceToken;
    public Collection<PushNotificationEvent> events;
    public BearerToken credentials;

    public final WebhookSubscription buildRequest(Uri.Builder uriBuilder, Gson gson, PushNotificationEvent pushNotificationEvent) {
        String token = deviceToken;
        String message = pushNotificationEvent.getMessage();

        // Each event gets its own copy so query parameters don't pile up across events
        Uri.Builder eventUriBuilder = uriBuilder.build().buildUpon();
        eventUriBuilder.appendQueryParameter("device_token", token);
        eventUriBuilder.appendQueryParameter("message", message);
        String callbackUrl = "fcm:" + eventUriBuilder.build().toString();

        List<String> events = new ArrayList<>();
        // getAsString needs the type to serialize as a JSON primitive, such as an enum's name.
        events.add(gson.toJsonTree(pushNotificationEvent.getType()).getAsString());

        Map<String, String> headers = new HashMap<>();
        headers.put("authorization", credentials.getValue());
        return new WebhookSubscription(callbackUrl, events, headers);
    }

    public final List<WebhookSubscription> buildRequests(Uri.Builder uriBuilder, Gson gson) {
        if (deviceToken == null || deviceToken.isEmpty()) {
            return null;
        }
        // Every "Bearer" occurrence is stripped before the blank check, so a value of "Bearer "
        // becomes empty and counts as missing.
        if (credentials == null || credentials.getValue().replace("Bearer", "").isBlank()) {
            return null;
        }
        if (events == null || events.isEmpty()) {
            return null;
        }
        return events.stream().map(event -> buildRequest(uriBuilder, gson, event)).collect(Collectors.toList());
    }
}
