/*
 * Connects Firebase Cloud Messaging to the SDK: it keeps the current push token, turns incoming
 * messages and notification clicks into push-message objects, and passes both to consumers
 * registered by event name. Tokens enter through updateFcmToken, called directly or from the
 * asynchronous Firebase query in fetchFcmToken, into a BehaviorSubject that keeps the latest
 * value. Messages go through a PublishSubject, which keeps nothing for later subscribers.
 * SubscriptionRegistry ties each subject to an event name so that on and off can attach and detach
 * consumers. The notification types the app wants are kept apart, as a set that each subscribeTo
 * call replaces.
 */
package com.zenrolix

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.os.Bundle
import androidx.annotation.VisibleForTesting
import com.zenrolix.androidsdk.LogLevel
import com.zenrolix.androidsdk.fcm.GliaPushMessage
import com.zenrolix.androidsdk.fcm.PushNotificationEvent
import com.zenrolix.androidsdk.fcm.PushNotificationType
import com.zenrolix.androidsdk.fcm.PushNotifications
import com.zenrolix.telemetry_lib.EventAttribute
import com.zenrolix.telemetry_lib.GliaLogger
import com.zenrolix.telemetry_lib.LogEvents
import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.RemoteMessage
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.HashSet
import java.util.Optional
import java.util.function.Consumer
import java.util.stream.Collectors

internal class GliaPushNotifications @VisibleForTesting constructor(
    private val parser: PushNotificationParser
) : PushNotifications {

    constructor() : this(PushNotificationParser())

    /**
     * Starts as an empty Optional, so getToken returns null until a token arrives; a null token is
     * stored as empty, not as null.
     */
    private val tokenSubject = BehaviorSubject.createDefault<Optional<String>>(Optional.empty())
    /**
     * Keeps no history, so a consumer added after a message was published never sees that message.
     */
    private val messageSubject = PublishSubject.create<GliaPushMessageImpl>()

    /** The push token and its changes, empty while there is none; the visitor is fetched for each. */
    val tokenUpdates: Observable<Optional<String>> get() = tokenSubject

    private val eventRegistry = SubscriptionRegistry().apply {
        // skip(1) drops the current value that a BehaviorSubject hands each new subscriber, so
        // only later pushes get through. Empty tokens become "" and consecutive repeats are
        // dropped. For example, pushes of "a", "a" and then null emit "a" and then "".
        registerObservable(PushNotifications.Events.FCM_TOKEN.name, tokenSubject.skip(1).map(TokenValueMapper()).distinctUntilChanged())
        registerObservable(PushNotifications.Events.FCM_MESSAGE.name, messageSubject)
    }

    /**
     * Starts empty, and each subscribeTo replaces the whole set rather than adding to it.
     */
    private var pushEvents: Set<PushNotificationEvent> = hashSetOf()

    override fun getPushEvents(): Set<PushNotificationEvent> = pushEvents

    override fun subscribeTo(pushEvents: Collection<PushNotificationEvent>) {
        // Copies the argument so that later changes to the caller's collection have no effect
        // here; duplicate entries collapse into one.
        this.pushEvents = HashSet(pushEvents)
    }

    override fun subscribeTo(context: Context, pushEvents: Collection<PushNotificationType>) {
        // Turns each type into an event labelled with its string resource, resolved through the
        // given context.
        this.pushEvents = PushNotificationMapper.toEvents(context, pushEvents)
    }

    override fun updateFcmToken(fcmToken: String?) {
        GliaLogger.i(LogEvents.PUSH_NOTIFICATIONS_TOKEN_RECEIVED)
        tokenSubject.onNext(Optional.ofNullable(fcmToken))
    }

    override fun onNewMessage(message: RemoteMessage) {
        val pushData = parser.parseMessage(message, message.data)

        GliaLogger.i(LogEvents.PUSH_NOTIFICATIONS_RECEIVED) {
            addPushTypeToParams(pushData, it)
        }
        // Every parsed message is published as received, including secure-conversation ones, which
        // handleOnMainActivityCreate holds back.
        messageSubject.onNext(GliaPushMessageImpl(GliaPushMessage.Action.NOTIFICATION_RECEIVED, getPushMessageType(pushData)))
    }

    override fun handleOnMainActivityCreate(bundle: Bundle?): GliaPushMessage? {
        // Returns null when the parser finds no push data in the bundle.
        val pushData = parser.parseBundle(bundle) ?: return null
        // The click is logged before the secure-conversation check, so such clicks are logged but
        // are neither published nor returned.
        GliaLogger.i(LogEvents.PUSH_NOTIFICATIONS_CLICKED) { addPushTypeToEvent(pushData, it) }
        val gliaPushMessage = GliaPushMessageImpl(GliaPushMessage.Action.NOTIFICATION_OPENED, getPushMessageType(pushData))
        if (gliaPushMessage.pushType == GliaPushMessage.PushType.SECURE_CONVERSATION) {
            return null
        }
        messageSubject.onNext(gliaPushMessage)
        return gliaPushMessage
    }

    override fun getToken(): String? = tokenSubject.value?.orElse(null)

    override fun <T> on(pushNotificationsEvent: PushNotifications.PushNotificationsEvent<T>, consumer: Consumer<T>) {
        eventRegistry.subscribeConsumer(pushNotificationsEvent.name, pushNotificationsEvent.type, consumer)
    }

    override fun <T> off(pushNotificationsEvent: PushNotifications.PushNotificationsEvent<T>, consumer: Consumer<T>) {
        // Removal locks the registry before it changes the consumer map.
        synchronized(eventRegistry) {
            SubscriptionRegistry.removeSubscription(eventRegistry.consumers, pushNotificationsEvent.name, consumer)
        }
    }

    /**
     * The payload type is checked first, so a MESSAGE payload counts as a chat message whatever
     * its event type. A null or unknown event type matches no string and gives UNIDENTIFIED.
     */
    private fun getPushMessageType(notificationData: PushNotificationData): GliaPushMessage.PushType =
        if (notificationData.type == PushNotificationType.MESSAGE) GliaPushMessage.PushType.CHAT_MESSAGE
        else if ("queued_message.created" == notificationData.eventType) GliaPushMessage.PushType.QUEUED_MESSAGE
        else if ("engagement.secure_conversation.message" == notificationData.eventType) GliaPushMessage.PushType.SECURE_CONVERSATION
        else GliaPushMessage.PushType.UNIDENTIFIED

    /**
     * The token arrives later, through the listener. A failed or null result only logs a warning
     * and leaves the stored token as it was.
     */
    fun fetchFcmToken() {
        try {
            FirebaseMessaging.getInstance().token.addOnCompleteListener { task: Task<String> ->
                if (task.isSuccessful && task.result != null) {
                    updateFcmToken(task.result)
                } else {
                    Logger.log(LogLevel.WARN, logTag, "Fetching FCM registration token failed", null)
                }
            }
        } catch (exception: Exception) {
            // Catches exceptions thrown while getting the Firebase instance or attaching the
            // listener, and logs them instead of passing them on.
            Logger.log(LogLevel.WARN, logTag, "Failed to interact with the FirebaseMessaging. Please make sure that the push notifications are configured correctly.", null)
        }
    }

    private object PushNotificationMapper {
        fun toEvent(context: Context, notificationType: PushNotificationType) =
            PushNotificationEvent(notificationType, context.getString(notificationType.stringResId))

        /**
         * The result is collected into a set, so it has no order.
         */
        fun toEvents(context: Context, pushEvents: Collection<PushNotificationType>): Set<PushNotificationEvent> = pushEvents.stream()
            .map { pushType -> toEvent(context, pushType) }
            .collect(Collectors.toSet())
    }

    companion object {

        private fun addPushTypeToParams(pushData: PushNotificationData, params: MutableMap<Any?, Any?>) {
            // A payload with no type is tagged "unknown".
            params[EventAttribute.PushType] = pushData.type?.let { PushNotificationEventNames.toEventName(it) } ?: "unknown"
        }

        private fun addPushTypeToEvent(pushData: PushNotificationData, params: MutableMap<Any?, Any?>) {
            params[EventAttribute.PushType] = pushData.type?.let { PushNotificationEventNames.toEventName(it) } ?: "unknown"
        }

        /**
         * Compares the service against the class name of Firebase's default messaging service.
         */
        private fun isNotFirebaseService(info: ResolveInfo) =
            info.serviceInfo.name != "com.google.firebase.messaging.FirebaseMessagingService"

        // True when the app registers a messaging service other than Firebase's default one.
        @JvmStatic
        fun hasFirebaseMessagingService(context: Context) = context.packageManager
            .queryIntentServices(
                Intent("com.google.firebase.MESSAGING_EVENT").apply { setPackage(context.packageName) },
                PackageManager.MATCH_ALL
            ).stream()
            .anyMatch(::isNotFirebaseService)
    }
}
