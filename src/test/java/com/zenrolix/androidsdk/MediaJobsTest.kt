/*
 * Drives media in an engagement through the Glia object against a StandInServer: operator upgrade
 * offers, media state updates, video and audio calls with pause, hold and mute, phone audio, and
 * the network tracker's state. Each engagement test calls engage() to queue with a media type and
 * have the operator accept. It then registers listeners through states() or offers() and uses
 * await until the expected value appears. Afterwards it checks the server's record of the
 * engagement or its channel events. Permissions and cameras are granted through Robolectric
 * shadows before engaging, in the tests that need them.
 */
package com.zenrolix.androidsdk

import android.Manifest
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import com.zenrolix.androidsdk.comms.Media
import com.zenrolix.androidsdk.comms.MediaDirection
import com.zenrolix.androidsdk.comms.MediaUpgradeOffer
import com.zenrolix.androidsdk.comms.OperatorMediaState
import com.zenrolix.androidsdk.comms.VisitorMediaState
import com.zenrolix.standin.StandInServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicReference

/** Media jobs (upgrade offers, media states, video and audio calls, hold, operator phone audio) and the network tracker, through Glia against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class MediaJobsTest {
    private lateinit var server: StandInServer

    @Before
    fun start() {
        server = StandInServer.start()
        initGliaAgainst(server)
    }

    @After
    fun stop() = endEngagementsAndClose(server)

    /** Queues with [mediaType] and has the operator accept; gives the host's and the server's engagement. */
    private fun engage(mediaType: Engagement.MediaType): Pair<Engagement, com.zenrolix.standin.Engagement> {
        // Filled by the ENGAGEMENT listener. The listener is added before queueing so the event
        // raised on acceptance reaches it.
        val engaged = AtomicReference<Engagement>()
        Glia.on(Glia.Events.ENGAGEMENT) { engaged.set(it) }
        assertEquals(Unit, answer<Any> { r -> Glia.queueForEngagement(server.defaultQueue.id, mediaType, null, null) { r.set(it ?: Unit) } })
        // Each test has its own server, so the last visitor and last ticket are the ones the queue
        // call just created.
        val ticket = server.operator.tickets(server.operator.visitors().last().id).last()
        val serverEngagement = server.operator.acceptTicket(ticket.id)
        // await blocks until the ENGAGEMENT event has set the reference. The pair gives the SDK's
        // engagement first and the server's second.
        return await { engaged.get() } to serverEngagement
    }

    /** The operator's and the visitor's media states, as [media] reports them. */
    private fun states(media: Media): Pair<List<OperatorMediaState>, List<VisitorMediaState>> {
        // Copy-on-write lists, because listeners keep adding while the test reads and filters
        // them.
        val operatorStates = CopyOnWriteArrayList<OperatorMediaState>()
        val visitorStates = CopyOnWriteArrayList<VisitorMediaState>()
        media.on(Media.Events.OPERATOR_STATE_UPDATE) { operatorStates.add(it) }
        media.on(Media.Events.VISITOR_STATE_UPDATE) { visitorStates.add(it) }
        return operatorStates to visitorStates
    }

    /**
     * Holds only the most recent offer. Tests take it with getAndSet(null), so the next await
     * waits for a new offer rather than seeing the old one.
     */
    private fun offers(media: Media) = AtomicReference<MediaUpgradeOffer>().also { ref -> media.on(Media.Events.MEDIA_UPGRADE_OFFER) { ref.set(it) } }

    @Test
    fun mediaUpgradeOffersAreAcceptedAndDeclined() {
        val (engagement, se) = engage(Engagement.MediaType.TEXT)
        val offer = offers(engagement.media)

        // Audio two_way with no video, so the offer must read TWO_WAY audio and NONE video.
        val audioRequest = server.operator.offerMediaUpgrade(se.id, "two_way", null)
        val audioOffer = await { offer.getAndSet(null) }
        assertEquals(listOf(audioRequest.id, MediaDirection.TWO_WAY, MediaDirection.NONE), listOf(audioOffer.id, audioOffer.audio, audioOffer.video))
        assertEquals(Unit, answer<Any> { r -> audioOffer.accept { r.set(it ?: Unit) } })
        // After accepting, the server records the request as accepted with audio type browser.
        assertEquals(listOf("accepted", "browser"), listOf(audioRequest.state, audioRequest.audioType))
        // takeIf turns false into null, so await keeps waiting until the server marks the request
        // acknowledged. The same pattern recurs below for boolean and status waits.
        await { audioRequest.acknowledged.takeIf { it } }

        val videoRequest = server.operator.offerMediaUpgrade(se.id, null, "one_way")
        val videoOffer = await { offer.getAndSet(null) }
        assertEquals(MediaDirection.ONE_WAY, videoOffer.video)
        assertEquals(Unit, answer<Any> { r -> videoOffer.decline { r.set(it ?: Unit) } })
        assertEquals("declined", videoRequest.state)
        // The declined video leaves only the earlier accepted audio in the engagement's media.
        assertEquals(mapOf("audio" to "two_way"), server.operator.engagement(se.id)!!.media)
    }

    @Test
    fun mediaStatesFollowAnAcceptedVideoOffer() {
        val (engagement, se) = engage(Engagement.MediaType.TEXT)
        val media = engagement.media
        val (operatorStates, visitorStates) = states(media)
        val offer = offers(media)

        val request = server.operator.offerMediaUpgrade(se.id, "two_way", "two_way")
        // The offer is awaited inside the call, so accept runs only once the offer exists.
        assertEquals(Unit, answer<Any> { r -> await { offer.get() }.accept { r.set(it ?: Unit) } })
        // The operator's call end asked for no video call while the engagement was text, and the
        // visitor gave no audio permission: the states say no audio or video is running.
        val operatorState = await { operatorStates.firstOrNull() }
        val visitorState = await { visitorStates.firstOrNull() }
        // All four are null: the states arrived but report no audio or video running.
        assertEquals(listOf(null, null, null, null), listOf(operatorState.audio, operatorState.video, visitorState.audio, visitorState.video))
        // The server still records both directions as two_way, even though no media runs on the
        // device.
        assertEquals(mapOf("audio" to "two_way", "video" to "two_way"), server.operator.engagement(se.id)!!.media)
        await { request.acknowledged.takeIf { it } }
        // The SDK opened the call's signalling on the engagement channel.
        await { synchronized(server.state) { se.channelEvents.firstOrNull { it.first.endsWith("medra-ready") } } }
    }

    @Test
    fun videoCallPlaysAndPauses() {
        val app = RuntimeEnvironment.getApplication()
        // Camera permission and a front-facing camera are set up before engaging; the test then
        // expects both videos to reach PLAYING.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        // The device has a front camera.
        val front = ShadowCameraCharacteristics.newCameraCharacteristics()
        shadowOf(front).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_FRONT)
        shadowOf(app.getSystemService(CameraManager::class.java)).addCamera("0", front)
        val (engagement, se) = engage(Engagement.MediaType.VIDEO)
        val (operatorStates, visitorStates) = states(engagement.media)

        // Early state updates may carry no video, so the last one that does is taken.
        val operatorVideo = await { operatorStates.lastOrNull { it.video != null }?.video }
        val visitorVideo = await { visitorStates.lastOrNull { it.video != null }?.video }
        assertEquals(listOf(Media.Status.PLAYING, Media.Status.PLAYING), listOf(operatorVideo.status, visitorVideo.status))
        visitorVideo.pause()
        // pause and resume change status at once, with no wait needed.
        assertEquals(Media.Status.PAUSED, visitorVideo.status)
        visitorVideo.resume()
        assertEquals(Media.Status.PLAYING, visitorVideo.status)
        // Compares the event names after the first colon, so a name like x:video-paused counts as
        // video-paused. Both must have reached the server's channel.
        await { synchronized(server.state) { se.channelEvents.map { it.first.substringAfter(':') }.takeIf { "video-resumed" in it && "video-paused" in it } } }
    }

    @Test
    fun audioCallHoldsAndStopsWithTheEngagement() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val (engagement, se) = engage(Engagement.MediaType.AUDIO)
        val (operatorStates, visitorStates) = states(engagement.media)

        val operatorAudio = await { operatorStates.lastOrNull { it.audio != null }?.audio }
        val visitorAudio = await { visitorStates.lastOrNull { it.audio != null }?.audio }
        assertEquals(listOf(Media.Status.PLAYING, Media.Status.PLAYING), listOf(operatorAudio.status, visitorAudio.status))

        val holds = CopyOnWriteArrayList<Boolean>()
        // The handler gets true when the operator holds and false when released. Each await checks
        // only the latest value.
        visitorAudio.setOnHoldHandler { holds.add(it) }
        server.operator.holdCall(se.id, true)
        await { holds.lastOrNull()?.takeIf { it } }
        server.operator.holdCall(se.id, false)
        await { holds.lastOrNull()?.takeIf { !it } }

        server.operator.endEngagement(se.id)
        // Ending the engagement from the server side takes the visitor's audio to DISCONNECTED.
        assertEquals(Media.Status.DISCONNECTED, await { visitorAudio.status.takeIf { it == Media.Status.DISCONNECTED } })
    }

    @Test
    fun operatorPhoneAudioConnectsAndMutes() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
        // Adds phone to the default queue's media so a PHONE engagement can be queued here.
        synchronized(server.state) { server.defaultQueue.media.add("phone") }
        val (engagement, se) = engage(Engagement.MediaType.PHONE)
        val visitorStates = CopyOnWriteArrayList<VisitorMediaState>()
        engagement.media.on(Media.Events.VISITOR_STATE_UPDATE) { visitorStates.add(it) }

        val audio = await { visitorStates.lastOrNull { it.audio != null }?.audio }
        assertEquals(Media.Status.PLAYING, audio.status)
        audio.mute()
        // The server sees the mute as mutedBySelf on the conference, and the audio status then
        // reads PAUSED.
        await { se.conference!!.mutedBySelf.takeIf { it } }
        assertEquals(Media.Status.PAUSED, await { audio.status.takeIf { it == Media.Status.PAUSED } })
    }

    @Test
    fun networkTrackerGivesTheCurrentState() {
        val app = RuntimeEnvironment.getApplication()
        val states = CopyOnWriteArrayList<NetworkState>()
        // The assertion right after subscribe expects the current state to have been delivered
        // already, before any change.
        Glia.getNetworkTracker(app).state.subscribe { states.add(it) }
        // Robolectric's default network is a metered mobile one.
        assertEquals(listOf<NetworkState>(NetworkState.Cellular(isMetered = true)), states)

        // The system switches to an unmetered Wi-Fi network.
        val wifi = ShadowNetworkCapabilities.newInstance()
        // The capabilities combine Wi-Fi transport with NOT_METERED, which the tracker should
        // report as WiFi with isMetered false.
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED)
        val network = ShadowNetwork.newInstance(7)
        // Each callback registered with ConnectivityManager is told the network appeared, then
        // given its capabilities.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).networkCallbacks.forEach {
            it.onAvailable(network)
            it.onCapabilitiesChanged(network, wifi)
        }
        // Only the newest state is checked; the list also still holds the first cellular one.
        assertEquals(NetworkState.WiFi(isMetered = false), states.last())
    }
}
