package com.zenrolix;

import androidx.annotation.VisibleForTesting;

import io.reactivex.rxjava3.core.Completable;

public class ServiceRequestExecutor {
    public final EngagementApi service;

    /**
     * Builds the EngagementApi from a Retrofit instance configured for the given config.
     */
    public ServiceRequestExecutor(EventMarker delegate, RetrofitFactory retrofitFactory) {
        this(retrofitFactory
                .createForConfig(delegate)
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
    public final Completable sendRequest(VisitorInternal delegate, MediaRequestBody mediaRequestBody, AudioActionRequest audioActionRequest) {
        return service.updateMediaUpgradeRequest(delegate.getAccessTokenData(),
                        audioActionRequest,
                        mediaRequestBody.getEngagementId(),
                        mediaRequestBody.getVisitorId())
                .flatMapCompletable(ResultConverter.instance::toCompletable);
    }
}
