/*
 * Runs the visitor-code and engagement-request flows of Glia.omnibrowse against a StandInServer
 * started fresh for each test, and checks each SDK answer against the server's own records through
 * server.operator. Setup starts the server, initializes Glia against it and reads the current
 * visitor id, which every query to the operator side needs. Each SDK call goes through answer,
 * which idles the main looper until a callback has put a value or an error into the reference.
 * Outgoing requests are made by the SDK and then canceled, while incoming ones are sent by the
 * operator and answered by the visitor; the outcomes the server stores show which path ran.
 */
package com.zenrolix.androidsdk

import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import com.zenrolix.androidsdk.omnibrowse.Omnibrowse
import com.zenrolix.androidsdk.omnibrowse.OmnibrowseEngagement
import com.zenrolix.androidsdk.omnibrowse.VisitorCode
import com.zenrolix.standin.StandInServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.atomic.AtomicReference

/** Visitor code and engagement requests (outgoing and incoming) through Glia, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class OmnibrowseJobsTest {
    private lateinit var server: StandInServer
    private lateinit var visitorId: String

    @Before
    fun start() {
        server = StandInServer.start()
        initGliaAgainst(server)
        // The visitor id comes from the SDK's own view of the current visitor, so the server
        // lookups keyed by it prove that both sides agree on the same visitor.
        visitorId = answer<com.zenrolix.androidsdk.visitor.Visitor> { r -> Glia.getCurrentVisitor { v, e -> r.set(v ?: e) } }.visitorId
    }

    @After
    fun stop() = server.close()


    /**
     * Each request's outcome as the server stored it, in request order; a request that is still
     * pending reads as null.
     */
    private fun outcomes() = server.operator.engagementRequests(visitorId).map { it.outcome }

    @Test
    fun visitorCodeIsTheServersCode() {
        val code: VisitorCode = answer { r -> Glia.omnibrowse!!.getVisitorCode { v, e -> r.set(v ?: e) } }
        assertEquals(server.operator.visitor(visitorId)?.visitorCode, code.code)
        // The duration only has to fall between 1 and 300000 inclusive, so any positive value up
        // to that bound passes.
        assertTrue(code.duration in 1..300_000)
    }

    @Test
    fun outgoingRequestIsSentAndCanceled() {
        val request: OutgoingEngagementRequest =
            answer { r -> Glia.requestEngagement(server.defaultOperator.id, null) { v, e -> r.set(v ?: e) } }
        assertEquals(listOf(request.id), server.operator.engagementRequests(visitorId).map { it.id })
        // Right after sending, the server holds exactly this one request, and it has no outcome
        // yet.
        assertEquals(listOf(null), outcomes())

        val outcome: EngagementRequest.Outcome = answer { r ->
            request.on(EngagementRequest.Events.OUTCOME) { o: EngagementRequest.Outcome -> r.set(o) }
            // The cancel callback writes to r only on an error, so on success the value comes from
            // the OUTCOME listener registered just before.
            request.cancel { e -> e?.let { r.set(it) } }
        }
        assertEquals(EngagementRequest.Outcome.VISITOR_CANCELED, outcome)
        assertEquals(listOf("visitor_cancel"), outcomes())
    }

    @Test
    fun incomingRequestIsAcceptedThenDeclined() {
        val omnibrowse = Glia.omnibrowse!!
        val first: IncomingEngagementRequest = answer { r ->
            omnibrowse.on(Omnibrowse.Events.ENGAGEMENT_REQUEST) { q: IncomingEngagementRequest -> r.set(q) }
            server.operator.sendEngagementRequest(visitorId)
        }
        // Removing the listener keeps the first request's reference from being written again when
        // the second request arrives further down.
        omnibrowse.off(Omnibrowse.Events.ENGAGEMENT_REQUEST)
        assertEquals(server.defaultOperator.name, first.operator.name)
        val started = AtomicReference<OmnibrowseEngagement>()
        omnibrowse.on(Omnibrowse.Events.ENGAGEMENT) { e: OmnibrowseEngagement -> started.set(e) }
        val outcome: EngagementRequest.Outcome = answer { r ->
            first.on(EngagementRequest.Events.OUTCOME) { o: EngagementRequest.Outcome -> r.set(o) }
            first.accept(null) { e -> e?.let { r.set(it) } }
        }
        assertEquals(EngagementRequest.Outcome.ACCEPTED, outcome)
        // The ENGAGEMENT event can arrive after the accept outcome, so a helper thread waits for
        // started to be set and hands it to r, while answer keeps idling the main looper that
        // delivers the event.
        val engagement: OmnibrowseEngagement = answer { r -> Thread { while (started.get() == null) Thread.sleep(10); r.set(started.get()) }.start() }
        assertEquals(server.operator.activeEngagement(visitorId)?.id, engagement.state.id)

        // The accepted engagement is ended on the operator side before the second request is sent
        // to the same visitor.
        server.operator.endEngagement(engagement.state.id)
        val second: IncomingEngagementRequest = answer { r ->
            omnibrowse.on(Omnibrowse.Events.ENGAGEMENT_REQUEST) { q: IncomingEngagementRequest -> r.set(q) }
            server.operator.sendEngagementRequest(visitorId)
        }
        // On success decline passes a null error, which is turned into Unit so that answer sees a
        // non-null value.
        assertEquals(Unit, answer<Any> { r -> second.decline { e -> r.set(e ?: Unit) } })
        // The server's outcomes, in order: the first request was accepted and the second was
        // rejected through decline.
        assertEquals(listOf("accepted", "rejected"), outcomes())
    }
}
