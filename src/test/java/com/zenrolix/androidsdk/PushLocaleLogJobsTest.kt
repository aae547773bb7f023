/*
 * Covers push token registration, delivery of push messages to the host, remote strings chosen by
 * locale, and shipping of logs, each against a fresh StandInServer with Glia initialized on it.
 * Effects that arrive asynchronously are polled with eventually, which idles the main looper
 * between reads and asserts on the last value it read. The push test first authenticates the
 * visitor and then drives GliaFcmService the way the platform's messaging service would. The log
 * tests write through logger adapters and then look for the line among the logs the server
 * received.
 */
package com.zenrolix.androidsdk

import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import com.google.firebase.messaging.RemoteMessage
import com.zenrolix.ClientLoggerAdapter
import com.zenrolix.ClientMetadata
import com.zenrolix.androidsdk.fcm.GliaFcmService
import com.zenrolix.androidsdk.fcm.GliaPushMessage
import com.zenrolix.androidsdk.fcm.PushNotifications
import com.zenrolix.androidsdk.internal.AppLifecycleObserver
import com.zenrolix.androidsdk.visitor.Authentication
import com.zenrolix.standin.StandInServer
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.TestScheduler
import io.reactivex.rxjava3.subjects.PublishSubject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Base64
import java.util.concurrent.atomic.AtomicReference
import java.util.function.Consumer

/** Push notifications, remote strings and log shipping through Glia, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class PushLocaleLogJobsTest {
    private lateinit var server: StandInServer

    @Before
    fun start() {
        server = StandInServer.start()
        initGliaAgainst(server)
    }

    @After
    fun stop() = server.close()


    /**
     * Polls read for up to 15 s, idling the main looper between reads so that main-thread
     * callbacks are delivered. It then asserts once more, so a timeout fails with the last value
     * actually read.
     */
    private fun <T> eventually(expected: T, read: () -> T) {
        val deadline = System.currentTimeMillis() + 15_000
        while (read() != expected && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        assertEquals(expected, read())
    }

    @Test
    fun pushTokenIsRegisteredAndMessagesReachTheHost() {
        val push = Glia.getPushNotifications()
        val b64 = Base64.getUrlEncoder().withoutPadding()
        // The token is made of three dot-separated parts: a base64url header and payload without
        // padding, followed by the literal signature part x.
        val jwt = listOf("{\"alg\":\"none\"}", "{\"sub\":\"customer-7\"}").joinToString(".") { b64.encodeToString(it.toByteArray()) } + ".x"
        val auth = Glia.getAuthentication(Authentication.Behavior.FORBIDDEN_DURING_ENGAGEMENT)
        // The authenticate callback's error is null on success, and that null becomes Unit so that
        // answer can return.
        assertEquals(Unit, answer<Any> { r -> auth.authenticate(jwt, null) { _, e -> r.set(e ?: Unit) } })
        // After authentication the server should hold exactly one push subscription, carrying the
        // token the SDK reports.
        eventually(listOf(push.token)) { server.operator.pushSubscriptions().map { it.pushToken } }

        // The host's push service hands on a new token and a message.
        val service = Robolectric.buildService(GliaFcmService::class.java).create().get()
        // A new token replaces the registered one, so the server's subscription list must end up
        // holding only token-2.
        service.onNewToken("token-2")
        eventually(listOf("token-2")) { server.operator.pushSubscriptions().map { it.pushToken } }
        val received = AtomicReference<Any>()
        // The listener is registered before the message is fed in, so that the delivery is
        // recorded.
        push.on(PushNotifications.Events.FCM_MESSAGE, Consumer<GliaPushMessage> { received.set(it) })
        service.onMessageReceived(RemoteMessage(mapOf("event_type" to "engagement.secure_conversation.message")))
        // This lambda reads received only once, at call time, so the test passes only if the
        // listener has already fired by the time onMessageReceived returns; otherwise answer times
        // out.
        val message: GliaPushMessage = answer { r -> received.get()?.let { r.set(it) } }
        assertEquals(GliaPushMessage.Action.NOTIFICATION_RECEIVED, message.action)
        // The message data carries only event_type, and that value alone decides both the action
        // and the push type checked here.
        assertEquals(GliaPushMessage.PushType.SECURE_CONVERSATION, message.type)
    }

    @Test
    fun remoteStringsFollowTheChosenLocale() {
        // The server gets strings for the site under locale de before the SDK switches to it.
        server.operator.setRemoteStrings(server.site.id, "de", mapOf("greeting" to "Hallo"))
        val locales = Glia.getLocaleManager()
        locales.overrideLocaleCode("de")
        // Every read registers a listener and waits until it reports de or an error, so eventually
        // retries until the switch has taken effect.
        eventually("de") { answer<Any> { r -> locales.onLocaleChanged { v, e -> if (v == "de" || e != null) r.set(v ?: e) } } }
        assertEquals("Hallo", locales.getRemoteString("greeting"))
        // No strings exist on the server for xx, so the locale change ends in an error whose
        // message names the missing locale.
        locales.overrideLocaleCode("xx")
        val missing: GliaException = answer { r -> locales.onLocaleChanged { _, e -> e?.let { r.set(it) } } }
        assertEquals(true, missing.message!!.contains("Locale does not exist - xx"))
    }

    @Test
    fun widgetLogsAreShippedToTheLogServer() {
        // The line goes to every adapter of the widgets Logger, and the test then waits for it to
        // appear among the server's logs.
        com.zenrolix.widgets.helper.Logger.adapters.forEach { it.log(LogLevel.INFO, "Widgets", "widgets line", null) }
        eventually(true) { server.operator.logs().any { it.toString().contains("widgets line") } }
    }

    @Test
    fun logsStillQueuedWhenTheAppIsDestroyedAreSent() {
        val life = PublishSubject.create<AppLifecycleObserver.AppLifeState>()
        // The adapter reuses the sender of the first ClientLoggerAdapter in the core Logger and
        // gets streams that never emit, plus a TestScheduler that is never advanced. That leaves
        // the lifecycle subject as the only input driven here.
        val adapter = ClientLoggerAdapter(com.zenrolix.Logger.adapters.filterIsInstance<ClientLoggerAdapter>().first().sender,
            Observable.never(), life, Observable.never(), Observable.never(), TestScheduler(), ClientMetadata(RuntimeEnvironment.getApplication()))
        adapter.log(LogLevel.INFO, "Host", "last line", null)
        // The line logged just before is still queued when DESTROYED is emitted, and that event is
        // what should send it.
        life.onNext(AppLifecycleObserver.AppLifeState.DESTROYED)
        eventually(true) { server.operator.logs().any { it.toString().contains("last line") } }
    }
}
