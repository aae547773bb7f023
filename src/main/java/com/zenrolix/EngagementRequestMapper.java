/*
 * Maps each visitor to an enqueue request on the queue API of the stored service. All queue
 * settings, push data and the replace flag are fixed at construction, so every visitor passing
 * through apply is enqueued with the same parameters. The returned CompletableSource is the result
 * of that enqueue call, letting a caller chain it into a larger stream.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.Engagement;
import com.zenrolix.androidsdk.comms.EngagementOptions;
import com.zenrolix.androidsdk.fcm.PushNotificationEvent;

import io.reactivex.rxjava3.core.CompletableSource;
import io.reactivex.rxjava3.functions.Function;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

public final class EngagementRequestMapper implements Function<VisitorInternal, CompletableSource> {
    public final CoroutineSessionManager service;
    public final String visitorContextAssetId;
    public final String[] queueIds;
    public final Engagement.MediaType mediaType;
    public final EngagementOptions options;
    public final String pushToken;
    public final Collection<? extends PushNotificationEvent> pushEvents;
    public final boolean replaceExisting;

    /**
     * Arguments are stored as given with no checks or copies, so the queueIds array is shared with
     * the caller and later changes to it reach the next apply call.
     */
    public EngagementRequestMapper(@NotNull CoroutineSessionManager service, String visitorContextAssetId, @NotNull String[] queueIds, @NotNull Engagement.MediaType mediaType, EngagementOptions options, String pushToken, Collection<? extends PushNotificationEvent> pushEvents, boolean replaceExisting) {
        this.service = service;
        this.visitorContextAssetId = visitorContextAssetId;
        this.queueIds = queueIds;
        this.mediaType = mediaType;
        this.options = options;
        this.pushToken = pushToken;
        this.pushEvents = pushEvents;
        this.replaceExisting = replaceExisting;
    }

    @NotNull
    @Override
    public final CompletableSource apply(@NotNull VisitorInternal visitor) {
        // Each visitor enqueues once, with the asset id and queueIds passed on as given. A new
        // PushNotificationRequestBuilder and DeviceInfo are created on every call.
        return service.queueApi.enqueue(visitor, visitorContextAssetId, queueIds, mediaType, options, pushToken, pushEvents, new PushNotificationRequestBuilder(), new DeviceInfo(), replaceExisting);
    }
}
