package com.zenrolix;

import com.zenrolix.androidsdk.Engagement;
import com.zenrolix.androidsdk.comms.EngagementOptions;
import com.zenrolix.androidsdk.fcm.PushNotificationEvent;

import io.reactivex.rxjava3.core.CompletableSource;
import io.reactivex.rxjava3.functions.Function;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

/**
 * Captures the enqueue arguments up front, so the visitor is the only input when the mapper runs.
 */
public final class EngagementRequestMapper implements Function<VisitorInternal, CompletableSource> {
    public final CoroutineSessionManager service;
    public final String queueId;
    public final String[] queueIds;
    public final Engagement.MediaType mediaType;
    public final EngagementOptions options;
    public final String correlationId;
    public final Collection<? extends PushNotificationEvent> pushEvents;
    public final boolean prefersVideo;

    public EngagementRequestMapper(@NotNull CoroutineSessionManager service, String queueId, @NotNull String[] queueIds, @NotNull Engagement.MediaType mediaType, EngagementOptions options, String correlationId, Collection<? extends PushNotificationEvent> pushEvents, boolean prefersVideo) {
        this.service = service;
        this.queueId = queueId;
        this.queueIds = queueIds;
        this.mediaType = mediaType;
        this.options = options;
        this.correlationId = correlationId;
        this.pushEvents = pushEvents;
        this.prefersVideo = prefersVideo;
    }

    @NotNull
    @Override
    public final CompletableSource apply(@NotNull VisitorInternal visitor) {
        // Each visitor enqueues once, with both queueId and queueIds passed on as given. A new
        // PushNotificationRequestBuilder and DeviceInfo are created on every call.
        return service.queueApi.enqueue(visitor, queueId, queueIds, mediaType, options, correlationId, pushEvents, new PushNotificationRequestBuilder(), new DeviceInfo(), prefersVideo);
    }
}
