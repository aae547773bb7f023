package com.zenrolix

import com.zenrolix.androidsdk.CoreConfiguration
import com.zenrolix.androidsdk.Engagement.MediaType
import com.zenrolix.androidsdk.GliaException
import com.zenrolix.androidsdk.RequestCallback
import com.zenrolix.androidsdk.comms.EngagementOptions
import com.zenrolix.androidsdk.comms.MediaDirection
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Predicate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.rx3.await
import kotlinx.coroutines.rx3.rxSingle

internal class EngagementController(
    val repository: ChatState,
    private val api: EngagementApi,
    private val config: CoreConfiguration,
    private val dataSource: ServiceHolder,
    private val sessionProvider: () -> EngagementLauncher,
) {

    /**
     * Builds the API from the Retrofit factory and takes the configuration from eventMarker.
     */
    constructor(
        repository: ChatState,
        eventMarker: EventMarker,
        retrofitFactory: RetrofitFactory,
        dataSource: ServiceHolder,
        sessionProvider: () -> EngagementLauncher
    ) : this(
        repository,
        retrofitFactory.createForConfig(eventMarker).create(EngagementApi::class.java),
        eventMarker.coreConfiguration,
        dataSource,
        sessionProvider
    )

    fun queueEngagement(
        id: String,
        visitorContextAssetId: String?,
        mediaType: MediaType,
        mediaOptions: EngagementOptions?,
        requestId: String?,
        authenticator: Collection<@JvmSuppressWildcards KeyProvider>?,
        queueTicketInfo: PushNotificationRequestBuilder?,
        callback: RequestCallback,
    ) {
        // Each failed check reports INVALID_INPUT through the callback and returns before any
        // network work starts.
        if (!id.isUuid) {
            callback.notifyCallbackError(GliaException.Cause.INVALID_INPUT, "Invalid operator ID")
            return
        }

        // Null or blank asset IDs are allowed; only a non-blank value must be a UUID.
        if (!visitorContextAssetId.isNullOrBlank() && !visitorContextAssetId.isUuid) {
            callback.notifyCallbackError(
                GliaException.Cause.INVALID_INPUT,
                "visitorContextAssetId must be UUID"
            )
            return
        }

        if (mediaType == MediaType.UNKNOWN) {
            callback.notifyCallbackError(
                GliaException.Cause.INVALID_INPUT,
                "Invalid mediaType (might not be null or unknown)"
            )
            return
        }

        // ONE_WAY is accepted only for video; any other direction passes for every media type.
        if (mediaOptions != null && mediaOptions.mediaDirection == MediaDirection.ONE_WAY && mediaType != MediaType.VIDEO) {
            callback.notifyCallbackError(
                GliaException.Cause.INVALID_INPUT,
                "The EngagementOptions.mediaDirection should not be set when the media type is $mediaType"
            )
            return
        }

        // Null options or NONE produce no OneWayRequest; otherwise the flag records whether the
        // direction is ONE_WAY.
        val oneWay = mediaOptions?.mediaDirection
            ?.takeIf { it != MediaDirection.NONE }
            ?.run {
                OneWayRequest(this == MediaDirection.ONE_WAY)
            }

        // Maps HTTP 409 to ALREADY_QUEUED, so queueing twice reports that cause instead of a
        // generic error.
        val setUnconfied = ResultConverter().putCause(409, GliaException.Cause.ALREADY_QUEUED)

        // Authentication finishes before the request is built; the Unconfined dispatcher starts it
        // on the subscribing thread.
        rxSingle(Dispatchers.Unconfined) { dataSource.ensureAuthenticated() }
            .flatMap { info ->
                MediaRequestFlatMapper(this, queueTicketInfo, requestId, authenticator, mediaType, id, oneWay, visitorContextAssetId)
                    .mapToRequest(info)
            }
            .flatMap(RetrofitResultTransformer(setUnconfied)::apply)
            .map(EngagementStateMapper(this)::apply)
            .subscribe(ResultCallbackConsumer(callback)::consume, ErrorCallbackConsumer(callback)::consume)
    }

    /**
     * Keeps proactive engagements offered to the configured site; consecutive items with the same
     * ValueExtractor3 key are dropped.
     */
    fun observeProactiveEngagements(): Observable<*> {
        return repository.events
            .filter(EngagementPredicate)
            .map(EngagementExtractor.instance)
            .map(JsonParseFunction.instance)
            .flatMap(IterableFlattener.instance)
            .filter(FunctionPredicate { matchesSite(it as EngagementInfo) })
            .filter(NullCheckPredicate.instance)
            .filter(MatchesIdPredicate("proactive"))
            .distinctUntilChanged(ValueExtractor3.INSTANCE)
    }

    /**
     * An empty transferable-site list gives false, so that engagement is filtered out.
     */
    private fun matchesSite(info: EngagementInfo): Boolean {
        return info.getTransferrableSites()
            .any { site -> site.id == config.siteId }
    }

    fun observeSiteEvents(): Observable<*> {
        return repository.events
            .filter(OmniqPredicate)
            .map(OmniqExtractor.instance)
            .filter(HasQueueTicketsPredicate.instance)
            .map(QueueTicketsMapper.instance)
            .map(JsonListParser.instance)
            .map(SiteTicketFilter(this))
    }

    private class FunctionPredicate(private val function: (Any) -> Boolean) : Predicate<Any> {
        override fun test(o: Any): Boolean = function(o)
    }

    suspend fun fetchVisitorToken(
        token: VisitorInternal,
        request: String,
        engagement: String,
    ): Any {
        // Waits for authentication so the accept body carries the info ensureAuthenticated
        // returns.
        val info = rxSingle(Dispatchers.Unconfined) { dataSource.ensureAuthenticated() }.await()

        return api.acceptEngagementRequest(
            token.accessTokenData, request,
            AcceptEngagementBody(engagement, info)
        )
            .await()
    }
}
