/*
 * Queues visitor engagement requests and exposes Rx streams built from repository events.
 * queueEngagement validates its inputs, then runs a readiness check through the data source. It
 * builds and sends a media request, converts the Retrofit result, maps it to engagement state and
 * reports to the callback. The proactive and current-engagement streams keep only items tied to
 * configuration.siteId. fetchVisitorToken runs the same readiness check before it accepts an
 * engagement request through the API.
 */
package com.zenrolix

import com.zenrolix.androidsdk.CoreConfiguration
import com.zenrolix.androidsdk.Engagement.MediaType
import com.zenrolix.androidsdk.GliaException
import com.zenrolix.androidsdk.OutgoingEngagementRequest
import com.zenrolix.androidsdk.RequestCallback
import com.zenrolix.androidsdk.fcm.PushNotificationEvent
import io.reactivex.rxjava3.core.Single
import com.zenrolix.androidsdk.comms.EngagementOptions
import com.zenrolix.androidsdk.comms.MediaDirection
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Predicate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.rx3.await
import kotlinx.coroutines.rx3.rxSingle

internal class EngagementController(
    val repository: ChatState,
    val api: EngagementApi,
    val configuration: CoreConfiguration,
    private val dataSource: ServiceHolder,
    val sessionProvider: () -> EngagementLauncher,
) {

    /**
     * Builds the API from retrofitFactory configured with eventMarker and reads the core
     * configuration from that same object, so eventMarker must also be an EndpointConfig or the
     * cast throws ClassCastException.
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
        (eventMarker as EndpointConfig).coreConfiguration,
        dataSource,
        sessionProvider
    )

    fun queueEngagement(
        operatorId: String,
        visitorContextAssetId: String?,
        mediaType: MediaType,
        mediaOptions: EngagementOptions?,
        pushToken: String?,
        pushEvents: Collection<@JvmSuppressWildcards PushNotificationEvent>?,
        pushRequestBuilder: PushNotificationRequestBuilder?,
        callback: RequestCallback<OutgoingEngagementRequest>,
    ) {
        // The checks run in this order, and a failure reports INVALID_INPUT to the callback and
        // returns before any readiness check or network call.
        if (!operatorId.isUuid) {
            CallbackUtils.notifyCallbackError(callback, GliaException.Cause.INVALID_INPUT, "Invalid operator ID")
            return
        }

        // A null or blank asset ID skips the UUID check: " " passes while "abc" fails.
        if (!visitorContextAssetId.isNullOrBlank() && !visitorContextAssetId.isUuid) {
            CallbackUtils.notifyCallbackError(
                callback,
                GliaException.Cause.INVALID_INPUT,
                "visitorContextAssetId must be UUID"
            )
            return
        }

        if (mediaType == MediaType.UNKNOWN) {
            CallbackUtils.notifyCallbackError(
                callback,
                GliaException.Cause.INVALID_INPUT,
                "Invalid mediaType (might not be null or unknown)"
            )
            return
        }

        // Only ONE_WAY is restricted. AUDIO with ONE_WAY is rejected, VIDEO with ONE_WAY passes,
        // and other directions pass with any media type.
        if (mediaOptions != null && mediaOptions.mediaDirection == MediaDirection.ONE_WAY && mediaType != MediaType.VIDEO) {
            CallbackUtils.notifyCallbackError(
                callback,
                GliaException.Cause.INVALID_INPUT,
                "The EngagementOptions.mediaDirection should not be set when the media type is $mediaType"
            )
            return
        }

        // Null options or NONE leave oneWay null, ONE_WAY gives OneWayRequest(true), and any other
        // direction gives OneWayRequest(false).
        val oneWay = mediaOptions?.mediaDirection
            ?.takeIf { it != MediaDirection.NONE }
            ?.run {
                OneWayRequest(this == MediaDirection.ONE_WAY)
            }

        // An HTTP 409 result is reported as ALREADY_QUEUED.
        val resultConverter = ResultConverter().putCause(409, GliaException.Cause.ALREADY_QUEUED)

        // The readiness info feeds the media request, using a new PushNotificationRequestBuilder
        // when none is given, and the result is converted and mapped to engagement state. Both
        // success and error end at the callback, and Unconfined starts the check on the
        // subscribing thread.
        rxSingle(Dispatchers.Unconfined) { ReadyCheckLambda(dataSource)() }
            .flatMap { info ->
                MediaRequestFlatMapper(this, pushRequestBuilder ?: PushNotificationRequestBuilder(), pushToken, pushEvents, mediaType, operatorId, oneWay, visitorContextAssetId)
                    .apply(info) as Single<Any>
            }
            .flatMap { result -> RetrofitResultTransformer(resultConverter).apply(result) as Single<Any> }
            .map(EngagementStateMapper(this)::apply)
            .subscribe(RequestCallbackConsumer(callback)::accept, ErrorCallbackConsumer(callback)::accept)
    }

    /**
     * Parses each matching event into a snapshot and flattens it into single items, keeping those
     * for this site, non-null and matching "proactive", then drops consecutive repeats by
     * ValueExtractor3's key.
     */
    fun observeProactiveEngagements(): Observable<*> {
        return repository.events
            .filter(EngagementPredicate.INSTANCE)
            .map(EngagementExtractor.instance)
            .map(JsonParseFunction.instance)
            .flatMap { snapshot -> IterableFlattener.INSTANCE.apply(snapshot) as Observable<Any> }
            .filter(FunctionPredicate { matchesSite(it as EngagementInfo) })
            .filter(NullCheckPredicate.INSTANCE)
            .filter(MatchesIdPredicate("proactive"))
            .distinctUntilChanged(ValueExtractor3.INSTANCE)
    }

    /**
     * The site's current engagement, or empty while there is none; repeats are dropped and late
     * subscribers get the latest value (the log context's engagement).
     */
    fun observeCurrentEngagement(): Observable<java.util.Optional<EngagementInternal>> =
        repository.updates
            .filter(EngagementPredicate.INSTANCE)
            .map(EngagementExtractor.instance)
            .map { json ->
                val snapshot = JsonParseFunction.instance.apply(json) as EngagementStateSnapshot
                // Only the first engagement for the site is kept, and none gives an empty
                // Optional.
                java.util.Optional.ofNullable(snapshot.filterEngagements(configuration.siteId).firstOrNull())
            }
            .distinctUntilChanged()
            .replay(1)
            .refCount()

    /**
     * True when any transferrable site's id equals configuration.siteId, so an empty site list
     * gives false, and each site must be an EntityId or the cast throws.
     */
    private fun matchesSite(info: EngagementInfo): Boolean {
        return info.getTransferrableSites()
            .any { site -> (site as EntityId).id == configuration.siteId }
    }

    /**
     * Keeps omniq events that carry queue tickets, parses the tickets into a list and passes it
     * through SiteTicketFilter.
     */
    fun observeSiteEvents(): Observable<*> {
        return repository.events
            .filter(OmniqPredicate.INSTANCE)
            .map(OmniqExtractor.INSTANCE)
            .filter(HasQueueTicketsPredicate.INSTANCE)
            .map(QueueTicketsMapper.INSTANCE)
            .map(JsonListParser.INSTANCE)
            .map(SiteTicketFilter(this))
    }

    /**
     * Adapts a Kotlin lambda to RxJava's Predicate so matchesSite can be used in filter.
     */
    private class FunctionPredicate(private val function: (Any) -> Boolean) : Predicate<Any> {
        override fun test(o: Any): Boolean = function(o)
    }

    /**
     * Suspends through the readiness check and then the accept call, sending the readiness info
     * and asset ID in the body with the visitor's access token data.
     */
    suspend fun fetchVisitorToken(
        visitor: VisitorInternal,
        engagementRequestId: String,
        visitorContextAssetId: String?,
    ): retrofit2.adapter.rxjava3.Result<*> {
        val info = rxSingle(Dispatchers.Unconfined) { ReadyCheckLambda(dataSource)() }.await()

        return api.acceptEngagementRequest(
            visitor.accessTokenData, engagementRequestId,
            AcceptEngagementBody(visitorContextAssetId, info)
        )
            .await()
    }
}
