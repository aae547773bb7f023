/*
 * Turns a site access token into a shared Single for the site's engagement configuration, so
 * concurrent callers reuse one request. The first non-blank token starts the fetch on the cache's
 * I/O scheduler, publishes the result into the cache's result subject and stores the cached Single
 * in inFlight. Later calls return that same Single for as long as inFlight is non-null.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.GliaException;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.functions.Function;

import kotlin.text.StringsKt;

public final class SiteTokenCacheFunction implements Function {
    public final FetchTokenCache resolver;

    public SiteTokenCacheFunction(FetchTokenCache resolver) {
        this.resolver = resolver;
    }

    @Override
    public final Object apply(Object siteToken) {
        AccessToken token = (AccessToken) siteToken;
        token.getClass();
        FetchTokenCache tokenCache = this.resolver;
        if (! StringsKt.isBlank(token.getValue())) {
            // Locking on the cache makes the check and the set of inFlight one step, so two
            // threads cannot both start a fetch.
            synchronized (tokenCache) {
                Single inFlight = tokenCache.inFlight;
                if (inFlight == null) {
                    SiteApiRepository siteApiRepository = tokenCache.config;
                    String siteId = ((EndpointConfig) tokenCache.tokenProvider).getCoreConfiguration().getSiteId();
                    Single fromApiCall = siteApiRepository.fetchEngagementConfig(token.toBearerHeader(), siteId);
                    Single cache = fromApiCall.subscribeOn(tokenCache.ioScheduler).observeOn(tokenCache.ioScheduler)
                            .doOnSuccess(new ReplaySubjectConsumer2(tokenCache.resultSubject))
                            .doOnSuccess(new CompletionTrigger(tokenCache))
                            .doOnError(new ShutdownConsumer(tokenCache))
                            .cache();
                    tokenCache.inFlight = cache;
                    return cache;
                }
                return inFlight;
            }
        }
        // A blank token, such as an empty string or only spaces, throws before any lock or
        // request.
        throw new GliaException("Site token value is blank", GliaException.Cause.INTERNAL_ERROR);
    }
}
