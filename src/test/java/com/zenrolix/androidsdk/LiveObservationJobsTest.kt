package com.zenrolix.androidsdk

import com.zenrolix.standin.StandInServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.atomic.AtomicReference

/** Live observation of each engagement (job 25), through Glia against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class LiveObservationJobsTest {
    private lateinit var server: StandInServer

    @Before
    fun start() {
        server = StandInServer.start()
    }

    @After
    fun stop() = endEngagementsAndClose(server)

    /** Inits on a site with live observation [allowed], queues for a TEXT engagement the operator accepts. */
    private fun engage(allowed: Boolean): com.zenrolix.standin.Engagement {
        synchronized(server.state) { server.site.observationEnabled = allowed }
        initGliaAgainst(server)
        val engaged = AtomicReference<Engagement>()
        Glia.on(Glia.Events.ENGAGEMENT) { engaged.set(it) }
        assertEquals(Unit, answer<Any> { r -> Glia.queueForEngagement(server.defaultQueue.id, Engagement.MediaType.TEXT, null, null) { r.set(it ?: Unit) } })
        val se = server.operator.acceptTicket(server.operator.tickets(server.operator.visitors().last().id).last().id)
        await { engaged.get() }
        return se
    }

    private fun sent(se: com.zenrolix.standin.Engagement) = synchronized(server.state) { se.channelEvents.map { it.first } }

    /** The payload of the last [event] the SDK sent on the engagement channel. */
    private fun last(se: com.zenrolix.standin.Engagement, event: String) =
        synchronized(server.state) { se.channelEvents.lastOrNull { it.first == event }?.second }

    /** The operator asks for the visitor's capabilities until they are answered; gives whether the app window can be sent. */
    private fun windowVideoCapability(se: com.zenrolix.standin.Engagement): Boolean = await {
        server.operator.requestCapabilities(se.id)
        last(se, "capabilities:response")
    }.get("canSendVideoOfAppWindow").asBoolean

    @Test
    fun anEngagementOnAnAllowingSiteStartsLiveObservation() {
        val se = engage(allowed = true)
        val ready = await { last(se, "participant-waiter:cobra:are_you_ready:ready") }
        assertEquals(listOf("medra-video", "visitor-screen-video"), listOf(ready.get("carrier").asString, ready.get("namespace").asString))
        // After the operator's confirm, the screen video's call runs and the operator side gets the window video.
        val offer = await { last(se, "visitor-screen-video:offer-add-description") }
        assertTrue(offer.getAsJsonObject("message").get("sdp").asString.contains("m=video"))
        assertEquals(true, windowVideoCapability(se))
        assertEquals("ongoing", await { last(se, "liveobservation-video-state") }.get("state").asString)

        Glia.getLiveObservation().pause()
        await { last(se, "visitor-screen-video:video-paused") }
        val paused = await { last(se, "liveobservation-video-state")?.takeIf { it.get("state").asString == "paused" } }
        assertEquals("[\"cobrowse\"]", paused.get("targets").toString())
        Glia.getLiveObservation().resume()
        await { last(se, "visitor-screen-video:video-resumed") }
        await { last(se, "liveobservation-video-state")?.takeIf { it.get("state").asString == "ongoing" } }
    }

    @Test
    fun anEngagementOnADisallowingSiteSendsNoHandshake() {
        val se = engage(allowed = false)
        assertEquals(false, windowVideoCapability(se))
        assertEquals(emptyList<String>(), sent(se).filter { it.startsWith("participant-waiter:cobra") })
    }
}
