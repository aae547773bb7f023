/*
 * Subscribes and unsubscribes a visitor for secure conversations push notifications, and picks
 * which visitor store is active. subscribe walks the configured push events and, at the first
 * MESSAGE event, requires an externally authenticated visitor, takes the first locale code and
 * passes it to TopicMessageSender. unsubscribe deregisters the push token with a bearer token
 * through the service client. Both add their Rx subscriptions to one CompositeDisposable and log
 * success through Logger and GliaLogger. Two property delegates link state: assigning a different
 * jwtToken switches authenticationProvider between the JWT session and the site visitor context,
 * which storage exposes.
 */
package com.zenrolix

import com.zenrolix.androidsdk.LogLevel
import com.zenrolix.androidsdk.fcm.PushNotificationEvent
import com.zenrolix.androidsdk.fcm.PushNotificationType
import com.zenrolix.androidsdk.visitor.Authentication
import com.zenrolix.telemetry_lib.EventAttribute
import com.zenrolix.telemetry_lib.GliaLogger
import com.zenrolix.telemetry_lib.LogEvents
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

/**
 * The primary constructor takes both visitor stores ready-made, while the secondary one builds
 * them from preferences and the site id.
 */
internal class SecureConversationsPushManager(
    @JvmField val authApi: ServiceClient,
    private val pushConfig: GliaPushNotifications,
    private val localeCodes: Observable<String>,
    @JvmField val jwtProvider: VisitorSession,
    @JvmField val fallbackProvider: SiteVisitorContext
) {

    private var behavior = Authentication.Behavior.FORBIDDEN_DURING_ENGAGEMENT
    @JvmField
    var subscribed = false
    private var cachedToken: AccessToken? = null
    /**
     * Delegated through JwtTokenObserver and starting as null, so every later assignment of a
     * different token picks authenticationProvider again.
     */
    var jwtToken by JwtTokenObserver(
        null,
        this
    )
    @JvmField
    val disposables = CompositeDisposable()

    @Volatile
    var updating = false

    /**
     * The external access token handed over with the JWT; cleared together with it.
     */
    @JvmField
    var accessToken: AccessToken? = null

    /** True while the current visitor is authenticated externally (with the host's JWT). */
    @Volatile
    var isAuthenticated = false

    /** True from an authenticate call until its visitor is stored. */
    @Volatile
    var isAuthenticating = false

    /**
     * Both stores are built from the same preferences instance, and the site visitor context also
     * gets the site id.
     */
    constructor(
        preferences: VisitorPreferences,
        siteId: String,
        serviceClient: ServiceClient,
        pushNotifications: GliaPushNotifications,
        localeCodes: Observable<String>
    ) : this(
        authApi = serviceClient,
        pushConfig = pushNotifications,
        localeCodes = localeCodes,
        jwtProvider = VisitorSession(preferences),
        fallbackProvider = SiteVisitorContext(preferences, siteId)
    )

    /**
     * Property initializers run in declaration order, so jwtToken is already set to null here and
     * the first provider is always fallbackProvider; the observer fires only on later assignments.
     */
    var authenticationProvider by AuthenticationProviderObserver(
        if (jwtToken == null) fallbackProvider else jwtProvider,
        this
    )

    /** Where the current visitor is kept: the JWT session while authenticated, else the stored site visitor. */
    val storage: VisitorSessionBase get() = authenticationProvider

    /**
     * Only a MESSAGE event leads to a subscription, and only the first one found. Other types are
     * skipped, and with no MESSAGE event the call does nothing.
     */
    fun subscribe(visitor: VisitorInternal, token: String) {
        for (pushEvent in pushConfig.pushEvents) {
            when (pushEvent.type) {
                PushNotificationType.MESSAGE -> {
                    // An unauthenticated visitor ends the whole call after the error is logged,
                    // instead of moving on to later events.
                    if (!visitor.authenticatedExternally) {
                        Logger.e(
                            ClassNames.getClassTag(this),
                            "Cannot subscribe to secure conversations push notifications: " +
                                    "current visitor is not authenticated",
                            null
                        )
                        GliaLogger.e(
                            LogEvents.PUSH_NOTIFICATIONS_SUBSCRIBED,
                            "Cannot subscribe to secure conversations push notifications: " +
                                    "current visitor is not authenticated"
                        )
                        return
                    }
                    // Uses only the first emitted locale code; if the source completes without one,
                    // the error reaches PushSubscribeErrorHandler.
                    disposables.add(
                        localeCodes
                            .firstOrError()
                            .flatMapCompletable(TopicMessageSender(this, visitor, token))
                            .subscribe(
                                {
                                    logSubscribed(this)
                                },
                                PushSubscribeErrorHandler(this)
                            )
                    )
                    // Returning here stops a second MESSAGE entry in pushEvents from sending
                    // another subscription.
                    return
                }
                else -> {}
            }
        }
    }

    /**
     * A null token is logged as an error and nothing is sent; otherwise the token's value and the
     * app installation id go to deregisterPushToken.
     */
    fun unsubscribe(accessToken: BearerToken?) {
        if (accessToken == null) {
            ClassNames.getClassTag(this)
            GliaLogger.e(
                LogEvents.PUSH_NOTIFICATIONS_UNSUBSCRIBED,
                "Failed to unsubscribe from secure conversations push notifications: " +
                        "visitor access token is `null`"
            )
            return
        }
        // The response becomes a Completable through ResultToErrorMapper. Completion runs
        // logUnsubscribed, and any error goes to PushUnsubscribeErrorHandler.
        val single =
            authApi.api.deregisterPushToken(accessToken.value, authApi.appInstallationId)
                .flatMapCompletable(ResultToErrorMapper(ResultConverter.instance))
        // Held in the same container as the subscribe requests, so disposing disposables cancels
        // pending calls of both kinds.
        disposables.add(
            single.subscribe(
                {
                    logUnsubscribed(this)
                },
                PushUnsubscribeErrorHandler(this)
            )
        )
    }

    /**
     * Runs after each jwtToken assignment, and an old token equal to the new one leaves the
     * provider alone. Example: setting a token when none was set moves authenticationProvider from
     * fallbackProvider to jwtProvider, and setting null moves it back.
     */
    class JwtTokenObserver(
        initialValue: AccessToken?,
        private val manager: SecureConversationsPushManager
    ) : ObservableProperty<AccessToken?>(initialValue) {
        override fun afterChange(
            property: KProperty<*>,
            oldValue: AccessToken?,
            newValue: AccessToken?
        ) {
            if (oldValue != newValue) {
                manager.authenticationProvider = if (manager.jwtToken == null) {
                    manager.fallbackProvider
                } else {
                    manager.jwtProvider
                }
            }
        }
    }

    /**
     * Acts only when the provider object really changes, comparing by equals; it then gets the
     * class tag and builds a description of the switch from the two class names.
     */
    class AuthenticationProviderObserver(
        initialValue: VisitorSessionBase,
        private val manager: SecureConversationsPushManager
    ) : ObservableProperty<VisitorSessionBase>(initialValue) {

        override fun afterChange(
            property: KProperty<*>,
            oldValue: VisitorSessionBase,
            newValue: VisitorSessionBase
        ) {
            if (oldValue != newValue) {
                ClassNames.getClassTag(manager)
                // The change message is built but not logged.
                val message = "VisitorSessionBase changed from " +
                        "${oldValue.javaClass.simpleName} to ${newValue.javaClass.simpleName}"
            }
        }
    }

    /**
     * Success loggers used from the Rx callbacks; they take the manager explicitly to reach its
     * tag and push configuration.
     */
    companion object {

        private fun logSubscribed(manager: SecureConversationsPushManager) {
            val tag = ClassNames.getClassTag(manager)
            Logger.log(
                LogLevel.INFO,
                tag,
                "Visitor successfully subscribed to secure conversations push notifications",
                null
            )
            // The PushType attribute lists every configured push event name, comma-separated, not
            // only the MESSAGE event that was subscribed; two events give something like "A, B".
            GliaLogger.i(
                LogEvents.PUSH_NOTIFICATIONS_SUBSCRIBED,
                "Visitor successfully subscribed to secure conversations push notifications"
            ) { it[EventAttribute.PushType] = manager.pushConfig.pushEvents.joinToString(", ") { describePushType(it) } }
        }

        /**
         * Turns the event's type into its logged name through PushNotificationEventNames.
         */
        private fun describePushType(pushEvent: PushNotificationEvent): CharSequence {
            return PushNotificationEventNames.toEventName(pushEvent.type)
        }

        private fun logUnsubscribed(manager: SecureConversationsPushManager) {
            val tag = ClassNames.getClassTag(manager)
            Logger.log(
                LogLevel.INFO,
                tag,
                "Visitor successfully unsubscribed from secure conversations push notifications",
                null
            )
            // Carries the same PushType attribute as the subscribe log, built from all configured
            // events.
            GliaLogger.i(
                LogEvents.PUSH_NOTIFICATIONS_UNSUBSCRIBED,
                "Visitor successfully unsubscribed from secure conversations push notifications"
            ) { it[EventAttribute.PushType] = manager.pushConfig.pushEvents.joinToString(", ") { describePushType(it) } }
        }
    }
}
