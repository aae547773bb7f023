/*
 * Drives queue-state subscriptions, queue tickets and engagement control through Glia against a
 * fresh StandInServer, with the operator side changing server state through server.operator. This
 * class uses its own answer and waitFor, which poll for up to 20 s while idling the main looper,
 * and queued, which turns a callback's null error into Unit. The ticket test follows the server's
 * list of tickets per visitor through refusal, creation, replacement and cancellation.
 * acceptedEngagement queues a ticket, has the operator accept it and returns both the server's
 * engagement and the SDK's, which the two engagement tests then end from either side. Listener
 * removal is checked by registering a second listener and removing it again, then counting what
 * arrived.
 */
package com.zenrolix.androidsdk

import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import com.zenrolix.androidsdk.engagement.EngagementState
import com.zenrolix.androidsdk.omnicore.OmnicoreEngagement
import com.zenrolix.androidsdk.queuing.Queue
import com.zenrolix.androidsdk.queuing.QueueState
import com.zenrolix.androidsdk.queuing.QueueTicket
import com.zenrolix.standin.StandInServer
import com.zenrolix.standin.Survey
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicReference

/** Queueing, queue tickets and engagement events/control through Glia, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class QueueAndEngagementJobsTest {
    private lateinit var server: StandInServer
    private lateinit var visitorId: String
    /**
     * This is a getter, so it reads the server's default queue each time it is used.
     */
    private val queueId get() = server.defaultQueue.id

    @Before
    fun start() {
        server = StandInServer.start()
        initGliaAgainst(server)
        visitorId = answer<com.zenrolix.androidsdk.visitor.Visitor> { r -> Glia.getCurrentVisitor { v, e -> r.set(v ?: e) } }.visitorId
    }

    @After
    fun stop() = server.close()

    /**
     * This shadows the shared top-level answer inside this class; a timeout surfaces through
     * waitFor's AssertionError.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> answer(call: (AtomicReference<Any>) -> Unit): T {
        val result = AtomicReference<Any>()
        call(result)
        waitFor("an answer") { result.get() != null }
        return result.get() as T
    }

    /**
     * Throws with a message naming what after 20 s, and idles the main looper between checks so
     * that callbacks run.
     */
    private fun waitFor(what: String, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!condition()) {
            if (System.currentTimeMillis() > deadline) throw AssertionError("no $what within 20 s")
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /**
     * Gives Unit on success or the GliaException the call reported, so callers either compare
     * against Unit or cast to GliaException.
     */
    private fun queued(call: (java.util.function.Consumer<GliaException?>) -> Unit): Any = answer { r -> call { e -> r.set(e ?: Unit) } }

    /**
     * Each server ticket for the visitor as a pair of media and state, in the server's order.
     */
    private fun serverTickets() = server.operator.tickets(visitorId).map { it.media to it.state }

    @Test
    fun queueStateFollowsTheOperatorSide() {
        val errors = CopyOnWriteArrayList<GliaException?>()
        val byArray = CopyOnWriteArrayList<QueueState.Status>()
        val byId = CopyOnWriteArrayList<QueueState.Status>()
        val byIdCallback = java.util.function.Consumer<Queue?> { byId.add(it!!.state.status) }
        Glia.subscribeToQueueStateUpdates(arrayOf(queueId), { errors.add(it) }) { byArray.add(it!!.state.status) }
        Glia.subscribeToQueueStateUpdates(queueId, { errors.add(it) }, byIdCallback)
        // Both lists have to be non-empty before the loop below calls last() on them.
        waitFor("the open queue") { byArray.isNotEmpty() && byId.isNotEmpty() }
        for ((status, seen) in listOf("closed" to QueueState.Status.CLOSED, "full" to QueueState.Status.FULL)) {
            server.operator.setQueueStatus(queueId, status)
            waitFor("the $status queue") { byArray.last() == seen && byId.last() == seen }
        }
        val expected = listOf(QueueState.Status.OPEN, QueueState.Status.CLOSED, QueueState.Status.FULL)
        // distinct drops repeated deliveries of the same status, so each subscription must have
        // seen open, closed and full in that order, and no errors.
        assertEquals(listOf(expected, expected, listOf()), listOf(byArray.distinct(), byId.distinct(), errors))

        // With the id subscription removed, only the array subscription should hear the reopened
        // queue.
        Glia.unsubscribeFromQueueUpdates(null, byIdCallback)
        val heard = byId.size
        server.operator.setQueueStatus(queueId, "opened")
        // Waiting on the array subscription makes sure the update was delivered before byId's size
        // is compared.
        waitFor("the reopened queue") { byArray.last() == QueueState.Status.OPEN }
        assertEquals(heard, byId.size)
    }

    @Test
    fun queueTicketsAreCreatedFollowedAndCanceled() {
        // a closed or full queue refuses the ticket with its own cause; a made-up ticket id is refused
        val refusals = listOf("closed", "full").map { status ->
            server.operator.setQueueStatus(queueId, status)
            (queued { Glia.queueForEngagement(queueId, null, it) } as GliaException).cause
        } + (queued { Glia.cancelQueueTicket("ticket-i-made-up", it) } as GliaException).cause
        // The queue is reopened before any ticket is created.
        server.operator.setQueueStatus(queueId, "opened")
        assertEquals(listOf(GliaException.Cause.QUEUE_CLOSED, GliaException.Cause.QUEUE_FULL, GliaException.Cause.INVALID_INPUT), refusals)

        val tickets = CopyOnWriteArrayList<QueueTicket>()
        // Every ticket the SDK announces is collected until the listener is removed further down.
        Glia.on(Glia.Events.QUEUE_TICKET) { tickets.add(it) }
        val asset = UUID.randomUUID().toString()
        // An audio ticket is created with a random asset id, which the server stores on the
        // ticket.
        assertEquals(Unit, queued { Glia.queueForEngagement(queueId, Engagement.MediaType.AUDIO, asset, null, it) })
        assertEquals(asset, server.operator.tickets(visitorId).single().visitorContextAssetId)
        // With the audio ticket still enqueued, a further request is refused with ALREADY_QUEUED.
        val again = queued { Glia.queueForEngagement(queueId, null, it) } as GliaException
        assertEquals(GliaException.Cause.ALREADY_QUEUED, again.cause)

        // After this call the server shows the audio ticket canceled and a video ticket enqueued,
        // as the next line asserts.
        assertEquals(Unit, queued { Glia.queueForEngagement(arrayOf(queueId), Engagement.MediaType.VIDEO, null, null, true, it) })
        assertEquals(listOf("audio" to "canceled", "video" to "enqueued"), serverTickets())
        val videoTicketId = server.operator.tickets(visitorId).last().id
        // Only after the video ticket's event has arrived does tickets.last() refer to that
        // ticket.
        waitFor("the video ticket event") { tickets.any { it.id == videoTicketId } }
        val ticket = tickets.last()
        assertEquals(QueueTicket.State.ENQUEUED, ticket.state)

        val updates = CopyOnWriteArrayList<QueueTicket.State>()
        Glia.subscribeToQueueTicketUpdates(ticket.id) { t, _ -> updates.add(t!!.state) }
        // The cancel goes through the ticket object, and its update must then reach the
        // subscription.
        assertEquals(Unit, answer<Any> { r -> ticket.cancel { e -> r.set(e ?: Unit) } })
        waitFor("the canceled update") { updates.lastOrNull() == QueueTicket.State.CANCELED }

        // Once the listener is off, the text ticket created next never shows up in tickets.
        Glia.off(Glia.Events.QUEUE_TICKET)
        assertEquals(Unit, queued { Glia.queueForEngagement(queueId, null, it) })
        val textTicket = server.operator.tickets(visitorId).last().id
        Glia.subscribeToQueueTicketUpdates(textTicket) { t, _ -> updates.add(t!!.state) }
        assertEquals(Unit, queued { Glia.cancelQueueTicket(textTicket, it) })
        // updates already holds the video ticket's CANCELED, so the text ticket's cancel makes the
        // count 2.
        waitFor("the second canceled update") { updates.count { it == QueueTicket.State.CANCELED } == 2 }
        assertFalse(tickets.any { it.id == textTicket })
        // A request with null media becomes a text ticket on the server.
        assertEquals(listOf("audio" to "canceled", "video" to "canceled", "text" to "canceled"), serverTickets())
    }

    /**
     * Queues a text ticket, has the operator accept it, and waits for both the ENGAGEMENT event
     * and the FINISHED ticket state before checking that the SDK's current engagement has the
     * server's id. A second listener is added and removed before queueing, so engagements.single()
     * also shows that off removed only that listener.
     */
    private fun acceptedEngagement(): Pair<com.zenrolix.standin.Engagement, OmnicoreEngagement> {
        val engagements = CopyOnWriteArrayList<OmnicoreEngagement>()
        Glia.on(Glia.Events.ENGAGEMENT) { engagements.add(it) }
        val removed = java.util.function.Consumer<OmnicoreEngagement> { engagements.add(it) }
        Glia.on(Glia.Events.ENGAGEMENT, removed)
        Glia.off(Glia.Events.ENGAGEMENT, removed)
        assertEquals(Unit, queued { Glia.queueForEngagement(queueId, null, it) })
        val ticketId = server.operator.tickets(visitorId).single().id
        val updates = CopyOnWriteArrayList<QueueTicket.State>()
        Glia.subscribeToQueueTicketUpdates(ticketId) { t, _ -> updates.add(t!!.state) }
        val accepted = server.operator.acceptTicket(ticketId)
        waitFor("the engagement event") { engagements.isNotEmpty() }
        waitFor("the finished ticket") { updates.lastOrNull() == QueueTicket.State.FINISHED }
        // getCurrentEngagement is read only after both waits, so the engagement is already
        // current.
        assertEquals(accepted.id, Glia.getCurrentEngagement().get().state.id)
        return accepted to engagements.single()
    }

    @Test
    fun visitorEndsTheAcceptedEngagement() {
        val (accepted, engagement) = acceptedEngagement()
        val state = engagement.state
        assertEquals(server.defaultOperator.name, state.operator.name)
        // These are the state values of a freshly accepted engagement.
        assertEquals(EngagementState.VisitorStatus.ENGAGED to Engagement.ActionOnEnd.RETAIN, state.visitorStatus to state.actionOnEnd)

        var ended = 0
        // The counter goes up once per END event, and waitFor checks that it reached exactly one.
        engagement.on(Engagement.Events.END, Runnable { ended++ })
        assertEquals(Unit, answer<Any> { r -> engagement.end { e -> r.set(e ?: Unit) } })
        waitFor("the END event") { ended == 1 }
        // When the visitor ends the engagement, the server records visitor_left as the end reason.
        assertEquals("visitor_left", server.operator.engagement(accepted.id)!!.endReason)
        // Once it has ended, no engagement is current in the SDK.
        assertFalse(Glia.getCurrentEngagement().isPresent)
    }

    @Test
    fun operatorUpdatesAndEndsTheEngagement() {
        val (accepted, engagement) = acceptedEngagement()
        val states = CopyOnWriteArrayList<EngagementState>()
        var ended = 0
        engagement.on(Engagement.Events.STATE_UPDATE) { s: EngagementState -> states.add(s) }
        val removed = java.util.function.Consumer<EngagementState> { states.add(it) }
        engagement.on(Engagement.Events.STATE_UPDATE, removed)
        engagement.off(Engagement.Events.STATE_UPDATE, removed)
        engagement.on(Engagement.Events.END, Runnable { ended++ })
        // The operator's survey turns into a state update whose actionOnEnd is SHOW_SURVEY.
        server.operator.sendSurvey(accepted.id, "How was it?", listOf(Survey.Question("q1", "Rate us", "scale", false)))
        waitFor("the state update") { states.any { it.actionOnEnd == Engagement.ActionOnEnd.SHOW_SURVEY } }
        // A size of one shows that the removed listener never ran and that a single update
        // arrived.
        assertEquals(1, states.size)

        // The operator ends the engagement, and the SDK must fire END and clear the current
        // engagement.
        server.operator.endEngagement(accepted.id)
        waitFor("the END event") { ended == 1 }
        assertFalse(Glia.getCurrentEngagement().isPresent)
    }
}
