/*
 * Sends a media upgrade update to the engagement API as a Completable. The first constructor
 * builds the Retrofit service for the given config, and the second takes a ready-made service for
 * tests.
 */
package com.zenrolix;

import androidx.annotation.VisibleForTesting;

import io.reactivex.rxjava3.core.Completable;

public class ServiceRequestExecutor {
    public final EngagementApi service;

    public ServiceRequestExecutor(EventMarker eventMarker, RetrofitFactory retrofitFactory) {
        this(retrofitFactory
                .createForConfig(eventMarker)
                .create(EngagementApi.class));
    }

    @VisibleForTesting
    public ServiceRequestExecutor(EngagementApi service) {
        this.service = service;
    }

    /**
     * The token and both ids come from the two inputs. ResultConverter turns the response into
     * completion or a mapped error.
     */
    public final Completable sendRequest(VisitorInternal visitor, MediaRequestBody mediaRequestBody, AudioActionRequest audioActionRequest) {
        // Nothing is sent until the returned Completable is subscribed, because the Retrofit
        // Single runs its call on subscription.
        return service.updateMediaUpgradeRequest(visitor.getAccessTokenData(),
                        audioActionRequest,
                        mediaRequestBody.getEngagementId(),
                        mediaRequestBody.getVisitorId())
                .flatMapCompletable(ResultConverter.instance::toCompletable);
    }
}
