/*
 * Drives visitor authentication with a JWT through the Glia object against a fresh StandInServer
 * for each test. An invalid token is refused, a valid one switches to a known visitor, and refresh
 * and deauthentication succeed. Authenticating the same subject again returns the same visitor.
 * Each step reads state back through isAuthenticated and getCurrentVisitor, so the steps depend on
 * the order they run in.
 */
package com.zenrolix.androidsdk

import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import com.zenrolix.androidsdk.visitor.Authentication
import com.zenrolix.androidsdk.visitor.Visitor
import com.zenrolix.standin.StandInServer
import com.zenrolix.standin.jwtToken
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.atomic.AtomicReference

/** Authentication with the host's JWT through Glia, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class AuthenticationJobsTest {
    /**
     * Started before and closed after each test, so no server records carry over between tests.
     */
    private lateinit var server: StandInServer

    @Before
    fun start() {
        server = StandInServer.start()
        initGliaAgainst(server)
    }

    @After
    fun stop() = server.close()


    /**
     * The callback stores the visitor, or the error when no visitor is given, and the caller
     * treats the answer as a Visitor.
     */
    private fun currentVisitor(): Visitor = answer { r -> Glia.getCurrentVisitor { v, e -> r.set(v ?: e) } }

    @Test
    fun hostJwtAuthenticatesAndDeauthenticatesTheVisitor() {
        val anonymous = currentVisitor().visitorId
        val auth = Glia.getAuthentication(Authentication.Behavior.FORBIDDEN_DURING_ENGAGEMENT)
        assertFalse(auth.isAuthenticated())

        // a token that is not a JWT is refused, and the visitor stays the site visitor
        val refused: GliaException = answer { r -> auth.authenticate("this-is-not-a-jwt", null) { _, e -> r.set(e ?: Unit) } }
        // Putting cause, auth state and visitor id in one list compares all three at once. The id
        // must still be the anonymous one captured before the attempt.
        assertEquals(listOf(GliaException.Cause.INVALID_INPUT, false, anonymous), listOf(refused.cause, auth.isAuthenticated(), currentVisitor().visitorId))

        val jwt = jwtToken(mapOf("sub" to "host-user-1"))
        // `e ?: Unit` turns a callback without an error into Unit, so equality with Unit means no
        // error was reported.
        assertEquals(Unit, answer<Any> { r -> auth.authenticate(jwt, null) { _, e -> r.set(e ?: Unit) } })
        assertTrue(auth.isAuthenticated())
        val known = currentVisitor()
        assertTrue(known.isVisitorAuthenticated)
        assertNotEquals(anonymous, known.visitorId)
        // The server records the JWT's sub claim as the visitor's externalId, linking the host
        // user to the new visitor id.
        assertEquals("host-user-1", server.operator.visitor(known.visitorId)?.externalId)
        assertEquals(Unit, answer<Any> { r -> auth.refresh(jwt, null) { _, e -> r.set(e ?: Unit) } })

        assertEquals(Unit, answer<Any> { r -> auth.deauthenticate { _, e -> r.set(e ?: Unit) } })
        assertFalse(auth.isAuthenticated())
        assertFalse(currentVisitor().isVisitorAuthenticated)

        // the same host user comes back as the same visitor; clearing forgets it locally
        assertEquals(Unit, answer<Any> { r -> auth.authenticate(jwt, null) { _, e -> r.set(e ?: Unit) } })
        // The same sub claim maps back to the visitor id from the first authentication.
        assertEquals(known.visitorId, currentVisitor().visitorId)
        // Only the local state is checked after clearing; nothing is asserted on the server.
        Glia.clearAuthentication()
        assertFalse(auth.isAuthenticated())
    }
}
