/*
 * Validates visitor requests to queue for an engagement or to cancel a queue ticket, reports bad
 * input at once through the caller's error consumer, and otherwise launches the work in scope,
 * whose SupervisorJob keeps one failed launch from cancelling the others. The suspend methods each
 * fetch the visitor from session first and then call the network API with its access token,
 * awaiting an Rx Single or Completable so errors are thrown into the calling coroutine.
 * stateUpdates turns site events into a connected, replay(1) stream of results and emits only
 * successful queue tickets.
 */
package com.zenrolix

import androidx.annotation.VisibleForTesting
import com.zenrolix.androidsdk.Engagement
import com.zenrolix.androidsdk.GliaException
import com.zenrolix.androidsdk.LogLevel
import com.zenrolix.androidsdk.comms.EngagementOptions
import com.zenrolix.androidsdk.comms.MediaDirection
import com.zenrolix.androidsdk.internal.SdkComponents
import com.zenrolix.androidsdk.fcm.PushNotificationEvent
import com.zenrolix.androidsdk.queuing.QueueTicket
import com.zenrolix.telemetry_lib.GliaTracer
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx3.await
import java.util.concurrent.atomic.AtomicReference
import java.util.function.Consumer

/**
 * The primary constructor is visible for tests so each collaborator and the scope can be
 * substituted; the default scope runs on Dispatchers.IO.
 */
internal class CoroutineSessionManager @VisibleForTesting constructor(
    @JvmField val session: ChatState,
    @JvmField val repository: AwaitableResultSource,
    @JvmField val queueApi: QueueApi,
    @JvmField val eventSource: EngagementController,
    @JvmField val queueSubscriptions: ChannelQueueHub,
    @JvmField val featureFlagSource: FeatureFlagSource,
    @JvmField val networkClient: SessionRepository,
    @JvmField val siteId: String,
    @JvmField val tokenProvider: Waitable,
    @JvmField val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
) {

    /**
     * Wires every dependency from one SdkComponents; engagementRepository is read while holding
     * the lock on c, and host must be an EndpointConfig or the cast throws ClassCastException.
     */
    constructor(c: SdkComponents) : this(
        session = c.siteEngagement,
        repository = c.siteRepository,
        queueApi = c.pushManager,
        eventSource = c.engagementManager,
        queueSubscriptions = ChannelQueueHub(c.events),
        featureFlagSource = c.apiHandler,
        networkClient = synchronized(c) { c.engagementRepository },
        siteId = (c.host as EndpointConfig).coreConfiguration.siteId,
        tokenProvider = c.chatController
    )

    // Connected right away so the latest state is replayed to later subscribers
    @JvmField
    val stateUpdates: Observable<QueueTicket> = (eventSource.observeSiteEvents() as Observable<Any>)
        .map(ActiveItemSelector(this))
        .distinctUntilChanged { result: Any -> ResultUnboxer.instance.apply(result as Result<QueueTicketData>) }
        .switchMap { result: Any -> ResultValueMapper(this).apply(result as Result<VisitorInternal>) as Observable<Any> }
        .replay(1)
        .also { it.connect() }
        .filter(SuccessPredicate.INSTANCE)
        .map(ResultUnboxer2.instance)
        .map { ticket: Any -> QueueTicketMapper2(this).apply(ticket as QueueTicketData) }

    // Validates the request and queues the visitor in the background
    fun requestQueueEngagement(
        queueIds: Array<String>,
        mediaType: Engagement.MediaType,
        visitorContextAssetId: String?,
        engagementOptions: EngagementOptions?,
        pushToken: String?,
        pushEvents: Collection<PushNotificationEvent>?,
        replaceExisting: Boolean,
        onError: Consumer<GliaException?>?,
    ) {
        // invalidIds collects the ids that fail the UUID check. validUuids keeps the rest in input
        // order.
        val invalidIds = mutableListOf<String>()
        val validUuids = mutableListOf<String>()

        // Each id is checked on its own: for ["abc", U] with U a valid UUID, invalidIds becomes
        // ["abc"] and validUuids becomes [U].
        queueIds.forEach { id ->
            if (!IdValidator.isValid(id)) {
                invalidIds.add(id)
                return@forEach
            }
            validUuids.add(id)
        }

        // Bad ids only log a warning; the request still goes ahead with whatever valid ids remain.
        if (invalidIds.isNotEmpty()) {
            val warning =
                "Queue ID array contains invalid Queue ID: ${invalidIds.joinToString()}"
            Logger.instance.log(LogLevel.WARN, "Glia:QueueManager", warning, null)
        }

        when {
            // Branches are tried in order and the first match wins, so at most one error reaches
            // onError; a null or blank asset id skips the UUID check.
            visitorContextAssetId?.isNotBlank() == true && !IdValidator.isValid(
                visitorContextAssetId
            ) -> {
                val errMsg = "visitorContextAssetId must be UUID"
                onError?.accept(
                    GliaException(
                        errMsg,
                        GliaException.Cause.INVALID_INPUT
                    )
                )
            }

            mediaType == Engagement.MediaType.UNKNOWN -> {
                val errMsg = "Invalid Media Type"
                onError?.accept(
                    GliaException(
                        errMsg,
                        GliaException.Cause.INVALID_INPUT
                    )
                )
            }

            // One-way media is accepted only with VIDEO: AUDIO with ONE_WAY fails here, while a
            // null direction or TWO_WAY passes.
            engagementOptions?.mediaDirection == MediaDirection.ONE_WAY &&
                    mediaType != Engagement.MediaType.VIDEO -> {
                val errMsg =
                    "The EngagementOptions.mediaDirection should not be set when the media type is $mediaType"
                onError?.accept(
                    GliaException(
                        errMsg,
                        GliaException.Cause.INVALID_INPUT
                    )
                )
            }

            // Reached only when every input check passed; launch returns at once, so this method
            // returns before queueing is done, and the ids are passed on as a new array.
            validUuids.isNotEmpty() -> {
                scope.launch(start = CoroutineStart.DEFAULT) {
                    EngagementStartCoroutine(
                        this@CoroutineSessionManager,
                        validUuids.toTypedArray(),
                        mediaType,
                        visitorContextAssetId,
                        engagementOptions,
                        replaceExisting,
                        pushToken,
                        pushEvents,
                        onError
                    ).run()
                }
            }

            else -> {
                // Also hit when every id failed the UUID check, in which case the warning above
                // was logged as well.
                val errMsg = "Provided Queue IDs are empty or invalid"
                onError?.accept(
                    GliaException(
                        errMsg,
                        GliaException.Cause.INVALID_INPUT
                    )
                )
            }
        }
    }

    /**
     * Checks the id on the caller's thread and reports an invalid one at once; otherwise
     * safeRequest runs in scope and the call returns without waiting for it.
     */
    fun cancelTicket(
        queuedTicketId: String,
        errorCallback: Consumer<GliaException?>?
    ) {
        when {
            !IdValidator.isValid(queuedTicketId) -> {
                val errorMessage = "Invalid Queued Ticket ID value"
                errorCallback?.accept(
                    GliaException(
                        errorMessage,
                        GliaException.Cause.INVALID_INPUT
                    )
                )
            }

            else -> {
                scope.launch(start = CoroutineStart.DEFAULT) {
                    safeRequest(this@CoroutineSessionManager, queuedTicketId, errorCallback)
                }
            }
        }
    }

    /**
     * Emits the (boxed) ticket result once. Disposing the stream disposes whatever
     * ConnectionSubscriber stored in subscriptionRef.
     */
    fun observeResult(value: Any): Observable<Any> {
        // Both references are created fresh for each call, so streams from different calls never
        // share a span or a subscription.
        val spanRef = AtomicReference<GliaTracer.SpanWrapper>()
        val subscriptionRef = AtomicReference<Disposable>()

        // doOnDispose disposes only what ConnectionSubscriber has stored by then; if the reference
        // is still empty, nothing happens.
        return Observable.just(value)
            .doOnNext(ConnectionSubscriber(value, subscriptionRef, this, spanRef))
            .doOnDispose { disposeReference(subscriptionRef) }
    }

    /**
     * Suspends until the Completable built by EngagementRequestMapper for the fetched visitor
     * completes, rethrowing its error; unlike startMediaEngagement, this path also passes the push
     * token and push events.
     */
    @Suppress("ThrowableNotThrown")
    suspend fun enqueueEngagement(
        queueIds: Array<String>,
        mediaType: Engagement.MediaType,
        visitorContextAssetId: String?,
        engagementOptions: EngagementOptions?,
        pushToken: String?,
        pushEvents: Collection<PushNotificationEvent>?,
        replaceExisting: Boolean,
    ) {
        session.visitorSource.visitor()
            .flatMapCompletable(
                EngagementRequestMapper(
                    this@CoroutineSessionManager,
                    visitorContextAssetId,
                    queueIds,
                    mediaType,
                    engagementOptions,
                    pushToken,
                    pushEvents,
                    replaceExisting
                )
            )
            .await()
    }

    /**
     * Creates a service request for this site with the visitor's access token; the media direction
     * falls back to TWO_WAY when the options or their direction are null.
     */
    @Suppress("ThrowableNotThrown")
    suspend fun startMediaEngagement(
        queueIds: Array<String>,
        mediaType: Engagement.MediaType,
        visitorContextAssetId: String?,
        engagementOptions: EngagementOptions?,
        replaceExisting: Boolean
    ) {
        // Only the first queue id is sent, and an empty array makes first() throw
        // NoSuchElementException. replaceExisting maps to replace_existing, and web_chat_connector
        // is always false.
        val visitor = session.visitorSource.visitor().await()
        // ResultConverter turns the API result into a Single, and await suspends until it succeeds
        // or throws its error.
        networkClient.api.api.createServiceRequest(
            visitor.accessTokenData,
            ServiceRequestPayload(
                siteId = siteId,
                criteria = ServiceRequestCriteria(
                    queueId = queueIds.first(),
                    medium = ServiceRequestMediaOptions.Factory.forMediaType(
                        type = mediaType,
                        direction = engagementOptions?.mediaDirection ?: MediaDirection.TWO_WAY
                    )
                ),
                webChatConnector = false,
                replaceExisting = replaceExisting,
                visitorContextAssetId = visitorContextAssetId
            )
        ).flatMap { result -> ResultConverter.instance.toSingle(result) }
            .await()
    }

    /**
     * Unlike the callback overload, this performs no id validation; QueueTicketRequestMapper turns
     * the fetched visitor into the cancel Completable.
     */
    suspend fun cancelTicket(ticketId: String) {
        val cancelTicketRequest = QueueTicketRequestMapper(this@CoroutineSessionManager, ticketId)
        session.visitorSource.visitor().flatMapCompletable(cancelTicketRequest).await()
    }

    suspend fun leaveEngagement() {
        val visitor = session.visitorSource.visitor().await()
        // The returned context must be an OwnParticipantContext, or the cast throws
        // ClassCastException.
        val participant = tokenProvider.awaitParticipantContext() as OwnParticipantContext
        // LEAVE is sent with both remaining payload fields null, addressed by the context's
        // interaction and participant ids.
        val requestPayload = ParticipantActionPayload(EngagementAction.LEAVE, null, null)
        networkClient.api.api.sendParticipantAction(
            visitor.accessTokenData,
            participant.interactionId,
            participant.participantId,
            requestPayload
        ).flatMap { result -> ResultConverter.instance.toSingle(result) }
            .await()
    }

    companion object {
        @JvmField
        var counter: Int = 0

        /**
         * Null-safe: an empty reference is skipped, otherwise the stored Disposable is disposed.
         */
        private fun disposeReference(reference: AtomicReference<Disposable>) {
            reference.get()?.dispose()
        }
    }
}
