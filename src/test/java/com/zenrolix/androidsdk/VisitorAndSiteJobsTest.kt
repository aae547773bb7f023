/*
 * Checks visitor, site, operator and queue calls on Glia against a fresh StandInServer. Each test
 * reads SDK results through answer and compares them with the server's site, its default operator
 * and queue, or its stored visitor record. The tests cover updating visitor info, masking a card
 * number according to the site, lookups of known and unknown operators, the list of queues, and
 * getting a new visitor after the session is cleared.
 */
package com.zenrolix.androidsdk

import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import com.zenrolix.androidsdk.queuing.Queue
import com.zenrolix.androidsdk.site.SiteInfo
import com.zenrolix.androidsdk.visitor.Visitor
import com.zenrolix.androidsdk.visitor.VisitorInfo
import com.zenrolix.androidsdk.visitor.VisitorInfoUpdateRequest
import com.zenrolix.standin.StandInServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.atomic.AtomicReference

/** Visitor, site, operator and queue jobs through Glia, as a host app calls them, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class VisitorAndSiteJobsTest {
    private lateinit var server: StandInServer

    @Before
    fun start() {
        server = StandInServer.start()
        initGliaAgainst(server)
    }

    @After
    fun stop() = server.close()


    /**
     * Each call asks the SDK again instead of reusing an earlier answer, which is what the session
     * test below depends on.
     */
    private fun currentVisitor(): Visitor = answer { r -> Glia.getCurrentVisitor { v, e -> r.set(v ?: e) } }

    @Test
    fun visitorInfoIsReadAndUpdated() {
        val visitorId = currentVisitor().visitorId
        // The info the SDK reports must have the same id as the current visitor.
        val info: VisitorInfo = answer { r -> Glia.getVisitorInfo { v, e -> r.set(v ?: e) } }
        assertEquals(visitorId, info.id)

        val update = VisitorInfoUpdateRequest.Builder().setName("Vera Visitor").build()
        assertEquals(Unit, answer<Any> { r -> Glia.updateVisitorInfo(update) { e -> r.set(e ?: Unit) } })
        // Only the name is set in the update, and the server's record must show it.
        assertEquals("Vera Visitor", server.operator.visitor(visitorId)?.name)
    }

    @Test
    fun siteInfoAndCensorFollowTheSite() {
        val site: SiteInfo = answer { r -> Glia.getSiteInfo { v, e -> r.set(v ?: e) } }
        assertEquals(server.site.id, site.id)
        // PII masking is on for the stand-in's site: a Luhn-valid card number is masked.
        val censored: String = answer { r -> Glia.censorMessage("card 4111111111111111 ok") { r.set(it) } }
        assertEquals("card ***Credit Card Number Not Allowed*** ok", censored)
        // so is one written with spaces and dashes
        val spaced: String = answer { r -> Glia.censorMessage("Card 4111 1111-1111 1111 please") { r.set(it) } }
        assertEquals("Card ***Credit Card Number Not Allowed*** please", spaced)
    }

    @Test
    fun operatorAndQueuesComeFromTheSite() {
        val operator: Operator = answer { r -> Glia.getOperator(server.defaultOperator.id) { v, e -> r.set(v ?: e) } }
        assertEquals(server.defaultOperator.name, operator.name)
        // For an unknown operator id the callback gives an error, and the test only requires that
        // error to have a cause.
        val missing: GliaException = answer { r -> Glia.getOperator("no-such-operator") { v, e -> r.set(v ?: e) } }
        assertNotEquals(null, missing.cause)

        val queues: Array<Queue> = answer { r -> Glia.getQueues { v, e -> r.set(v ?: e) } }
        // The site has exactly one queue, the server's default queue.
        assertEquals(listOf(server.defaultQueue.id), queues.map { it.id })
    }

    @Test
    fun clearedVisitorSessionGivesANewVisitor() {
        val first = currentVisitor().visitorId
        Glia.clearVisitorSession()
        // After the session is cleared, the next lookup has to return a visitor with a different
        // id.
        assertNotEquals(first, currentVisitor().visitorId)
    }
}
