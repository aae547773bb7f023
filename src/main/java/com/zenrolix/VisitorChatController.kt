/*
 * Provides the SDK's current visitor as a shared Rx stream. A visitor is restored from stored
 * credentials, renewed through the token endpoint, or created from a site access token. Renewals
 * are triggered by a timer, network changes, app foregrounding and SDK events; these triggers are
 * merged, mapped to visitors and deduplicated by access token once visitorReady is set. The stream
 * is built on first access, connected at once and cached. fetchVisitorOnce takes a single value
 * from it within ten seconds, and scheduleRenewal feeds the timer with the time left until the
 * stored expiry.
 */
package com.zenrolix

import androidx.annotation.VisibleForTesting
import com.zenrolix.androidsdk.AuthorizationMethod
import com.zenrolix.androidsdk.Glia
import com.zenrolix.androidsdk.GliaException
import com.zenrolix.androidsdk.LogLevel
import com.zenrolix.androidsdk.NetworkState
import com.zenrolix.androidsdk.internal.AppDependencies
import com.zenrolix.androidsdk.internal.ForegroundPredicate
import com.zenrolix.androidsdk.internal.ForegroundStateMapper
import com.zenrolix.telemetry_lib.GliaLogger
import com.zenrolix.telemetry_lib.LogEvents
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.BiPredicate
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.Date
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.function.Consumer
import kotlin.ranges.coerceAtLeast

internal class VisitorChatController @VisibleForTesting constructor(
    @JvmField val sdkSession: AppDependencies,
    @JvmField val visitorRepository: FileRepository,
    @JvmField val tokenProvider: AccessTokenManager,
    @JvmField val computationScheduler: Scheduler,
    @JvmField val visitorStorage: GliaPushNotifications,
    @JvmField val visitorState: SecureConversationsPushManager
) {

    /**
     * Production constructor. It builds the repository from the marker and Retrofit factory and
     * uses the Rx computation scheduler, on which handleTokenError runs its retry delays.
     */
    constructor(
        eventMarker: EventMarker,
        retrofitFactory: RetrofitFactory,
        sdkSession: AppDependencies,
        tokenProvider: AccessTokenManager,
        storage: GliaPushNotifications,
        visitorState: SecureConversationsPushManager
    ) : this(
        sdkSession,
        FileRepository(eventMarker, retrofitFactory),
        tokenProvider,
        Schedulers.computation(),
        storage,
        visitorState
    )

    // Dedicated very small stream of triggers to schedule the next refresh
    @JvmField
    val renewalTimeSubject: PublishSubject<Long> = PublishSubject.create()
    /**
     * Visitors pushed here skip the trigger chain and are merged straight into the visitor stream,
     * where they are still deduplicated.
     */
    @JvmField
    val refreshSubject: PublishSubject<VisitorInternal> = PublishSubject.create()
    /**
     * Flipped by restoreOrCreateVisitor the first time it finds no stored WS path. This class
     * never resets it, so a missing path forces at most one renewal from here.
     */
    @JvmField
    val wsPathChecked = AtomicBoolean(false)

    /**
     * While this is false, isSameVisitor always returns false, so every visitor passes
     * distinctUntilChanged even when its token is unchanged.
     */
    @Volatile
    var visitorReady = false

    companion object {
        @JvmStatic
        fun unsubscribeOnConsumer(callback: Consumer<Any?>) {
            CallbackUtils.notifyEmpty(callback)
        }

        /**
         * Two visitors count as the same only if their access tokens are equal and the controller
         * is ready.
         */
        @JvmStatic
        fun isSameVisitor(controller: VisitorChatController, first: VisitorInternal, second: VisitorInternal): Boolean =
            first.accessToken == second.accessToken && controller.visitorReady
    }

    fun sameVisitorPredicate(): BiPredicate<VisitorInternal, VisitorInternal> =
        BiPredicate { first, second -> isSameVisitor(this, first, second) }

    fun restoreOrCreateVisitor(
        fcmToken: String?,
        idToken: AccessToken?,
        externalAccessToken: AccessToken?,
        previousVisitorToken: AccessToken?
    ): Single<VisitorInternal> {
        val cachedExpiry = visitorState.storage.tokenExpiresAt
        // The cached branch needs a stored expiry plus either authentication or a refresh token.
        // Anything else creates a new visitor from a site access token.
        return if (cachedExpiry != null && (visitorState.isAuthenticated || visitorState.storage.refreshToken != null)) {
            // A token whose expiry is exactly now counts as expired, because Date.before is
            // strict.
            val expired = Date().before(cachedExpiry).not()
            // Compares against the stored FCM token; a null new token equals a missing stored one.
            val pushChanged = fcmToken != visitorState.storage.visitorPreferences.preferences.getString("visitor_fcm_token", null)
            val wsChecked = visitorState.storage.interactionStateWsPath == null && wsPathChecked.compareAndSet(false, true)
            // One condition is enough to renew. For example, a token that has not expired, with an
            // unchanged FCM token, still renews once when the WS path is missing.
            if (expired || pushChanged || wsChecked) {
                GliaLogger.i(LogEvents.VISITOR_RENEWING)
                ClassNames.getClassTag(this)
                val reason = "Visitor token expired: $expired. FCM token updated: $pushChanged. Interaction state WS path missing: $wsChecked. Renewing token"
                renewVisitorToken(fcmToken, idToken, externalAccessToken)
            } else {
                GliaLogger.i(LogEvents.VISITOR_RESTORED_FROM_CACHE)
                // requireNotNull throws synchronously from this method, not as a Single error, if
                // the stored visitor id or access token is missing.
                val visitor = VisitorInternal(
                    requireNotNull(visitorState.storage.visitorId),
                    requireNotNull(visitorState.storage.accessToken),
                    visitorState.isAuthenticated,
                    connection = visitorState.storage.interactionStateWsPath?.let { ConnectionInternal(it) }
                )
                ClassNames.getClassTag(this)
                // Restoring from cache ends any authentication in progress.
                visitorState.isAuthenticating = false
                Single.just(visitor)
            }
        } else {
            GliaLogger.i(LogEvents.VISITOR_CREATING)
            // Fetches a site access token, unwraps it from its result, and then creates the
            // visitor session from it.
            tokenProvider.fetchAccessToken()
                .doOnSubscribe(DisposeConsumer(this))
                .map(ResultValueExtractor.instance)
                .doOnError(SiteTokenErrorLogger(this))
                .flatMap(SessionApplyFunction(this, fcmToken, idToken, previousVisitorToken))
                .doOnSuccess(VisitorCreatedLogger)
        }
    }

    fun createAuthenticatedVisitor(
        fcmToken: String?,
        accessToken: BearerToken,
        idToken: AccessToken?,
        externalAccessToken: AccessToken?,
        previousVisitorToken: AccessToken?
    ): Single<VisitorInternal> = run {
        val authenticating = visitorState.isAuthenticating
        val engagementPresent = Glia.getCurrentEngagement().isPresent
        // The previous access token is only kept when authenticating during an ongoing engagement
        val previousTokenDuringEngagement = if (authenticating && engagementPresent) {
            Logger.log(LogLevel.INFO, ClassNames.getClassTag(this), "Visitor creation (authentication) during engagement", null)
            previousVisitorToken
        } else {
            null
        }
        // Throws ClassCastException unless the marker is an EndpointConfig.
        val eventMarker = visitorRepository.eventMarker as EndpointConfig
        // The site id is sent only when authorization uses a user API key; otherwise it is null.
        visitorRepository.api.createVisitor(
            accessToken,
            CreateVisitorRequest(
                if (eventMarker.coreConfiguration.authorizationMethod is AuthorizationMethod.UserApiKey) eventMarker.coreConfiguration.siteId else null,
                DeviceTokenRequest2(fcmToken),
                idToken,
                externalAccessToken,
                previousTokenDuringEngagement,
                VisitorEstablishmentCapabilities(),
                DeviceInfo()
            )
        ).flatMap(ResultBodyMapper<VisitorInternal>(ResultConverter.instance))
            .flatMap(VisitorAuthMapper(this, fcmToken))
            .doOnSuccess(AuthenticatedVisitorConsumer(this))
            .doOnError(VisitorCreationFailureLogger(this))
    }

    fun renewVisitorToken(
        fcmToken: String?,
        idToken: AccessToken?,
        externalAccessToken: AccessToken?
    ): Single<VisitorInternal> = run {
        // Visitor id and refresh token are read from storage when this method is called, not when
        // the Single is subscribed.
        val visitorId = visitorState.storage.visitorId
        val refreshToken = visitorState.storage.refreshToken
        val tokenBody = VisitorAuthPayload(DeviceTokenRequest2(fcmToken), idToken, externalAccessToken, refreshToken)
        // Success callbacks run in order: token handling first, then logging, then
        // VisitorRenewedConsumer. The error handler placed between them does not change that
        // order.
        visitorRepository.api.createVisitorToken(visitorId, tokenBody)
            .flatMap(ResultBodyMapper<VisitorInternal>(ResultConverter.instance))
            .doOnSuccess(VisitorTokenConsumer(this, fcmToken))
            .doOnSuccess(TokenRenewedLogger(this, visitorId))
            .doOnError(VisitorTokenRenewFailureHandler(this, visitorId))
            .doOnSuccess(VisitorRenewedConsumer)
    }

    fun handleTokenError(
        attemptCount: Int,
        cause: Throwable
    ): Observable<*> {
        // Only an authentication error stops retrying at once; other errors are retried until the
        // attempt limit.
        val isAuthError: Boolean = cause is GliaException && cause.cause == GliaException.Cause.AUTHENTICATION_ERROR
        // Attempts 1 to 3 retry; attempt 4 and later give up.
        val shouldGiveUp: Boolean = isAuthError || attemptCount > 3
        // The reason text appears only in the give-up log; the retry log uses the raw error
        // message.
        val reason = when {
            cause is GliaException && cause.cause == GliaException.Cause.AUTHENTICATION_ERROR -> "authentication error"
            else -> "retry attempts exhausted (attempt=${attemptCount}), last error: ${cause.message}"
        }

        return if (shouldGiveUp) {
            Logger.log(LogLevel.WARN, ClassNames.getClassTag(this), "Failed to fetch visitor token, reason: $reason. Aborting.", null)
            // Gives up by emitting the cause converted to a GliaException.
            Observable.error<Any>(GliaException.from(cause))
        } else {
            Logger.log(LogLevel.WARN, ClassNames.getClassTag(this), "Failed to fetch visitor token, reason: ${cause.message}. Retrying.", null)
            // Interval emits repeatedly; its first tick comes after this attempt's backoff delay
            // in milliseconds.
            Observable.interval(ExponentialBackoff.DEFAULT.nextDelay(attemptCount.toLong()), TimeUnit.MILLISECONDS, computationScheduler)
        }
    }

    // Volatile: read by other application threads (see the synchronized getter below)
    @Volatile
    var cachedVisitorObservable: Observable<VisitorInternal>? = null

    // Builds the visitor pipeline once, connects it and caches the resulting stream.
    @get:Synchronized
    val visitorObservable: Observable<VisitorInternal>
        get() = cachedVisitorObservable ?: run {
            // Four trigger sources: the renewal timer, network changes after the first one,
            // lifecycle events that pass ForegroundPredicate, and SDK events.
            val observations: List<Observable<NetworkState>> = listOf(
                renewalTimeSubject.switchMap(TimerMapper(this))
                    .switchMap(StateOnceMapper(this)).doOnNext(RenewalTriggerConsumer(this)),

                sdkSession.networkTracker.state.doOnNext(RenewalLogger(this))
                    .skip(1), // skip initial value

                sdkSession.lifecycleTracker.events.filter(ForegroundPredicate)
                    .switchMap(ForegroundStateMapper(this))
                    .doOnNext(RenewalAttemptLogger(this)),

                sdkSession.sdkEvents.switchMap(StateFirstFunction(this))
                    .doOnNext(NetworkRenewalListener(this))
            )
            // switchMap means a newer trigger drops the visitor fetch in flight. replay(1),
            // connected immediately and never disconnected here, keeps the pipeline live and gives
            // the latest visitor to late subscribers. The final switchMap runs separately for each
            // subscriber.
            val observable = Observable.merge(observations)
                .switchMap(NetworkStateMapper(this))
                .switchMap(ConditionalPassThrough(this))
                .doAfterNext(RefreshConsumer(this))
                .mergeWith(refreshSubject)
                .distinctUntilChanged(sameVisitorPredicate())
                .doOnNext(VisitorIdTelemetryConsumer.instance)
                .replay(1)
                .also { it.connect() }
                .switchMap(VisitorOutputMapper(this))

            // The getter is synchronized, so concurrent first calls still build and connect only
            // one pipeline.
            cachedVisitorObservable = observable
            observable
        }

    /**
     * Succeeds with the first visitor that reaches this subscriber. If none arrives within 10
     * seconds it fails with a NETWORK_TIMEOUT GliaException.
     */
    fun fetchVisitorOnce(): Single<VisitorInternal> = visitorObservable
        .take(1)
        .timeout(
            10000, TimeUnit.MILLISECONDS,
            Observable.error(
                GliaException(
                    "Failed to fetch visitor within timeout",
                    GliaException.Cause.NETWORK_TIMEOUT
                )
            )
        ).singleOrError()

    fun fetchVisitorThen(
        callback: Consumer<Any?>,
        update: VisitorInfoUpdate
    ) {
        // The subscription is not kept. The callback gets an empty result on completion or the
        // error on failure.
        fetchVisitorOnce()
            .flatMapCompletable(TokenRefreshFunction(this, update))
            .subscribe(
                { unsubscribeOnConsumer(callback) },
                { CallbackUtils.notifyThrowable(callback, it) }
            )
    }

    fun scheduleRenewal() {
        // Authenticated visitors are never scheduled for renewal here.
        if (visitorState.isAuthenticated) return
        // A missing expiry means renewal is due now.
        val renewalTime = visitorState.storage.tokenExpiresAt ?: Date()
        // For example, an expiry 30 seconds ahead gives a delay of 30000 ms, and an expiry in the
        // past gives 0.
        val delay = (renewalTime.time - System.currentTimeMillis()).coerceAtLeast(0)
        ClassNames.getClassTag(this)
        val message = "Scheduling next renewal at $renewalTime"
        renewalTimeSubject.onNext(delay)
    }
}
