package com.zenrolix.androidsdk

import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import com.zenrolix.androidsdk.visitor.Visitor
import com.zenrolix.standin.StandInServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.atomic.AtomicReference

/**
 * Start-up through Glia against the stand-in server. A failed init keeps retrying against its
 * stopped server in the background, so the unknown-key case runs last.
 */
@RunWith(RobolectricTestRunner::class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class GliaStartTest {
    private lateinit var server: StandInServer

    @Before
    fun start() {
        server = StandInServer.start()
        // Glia is a process-wide object: each test starts it as a fresh process of a new app would.
        Glia.setInitialized(false)
        Glia.appComponents = null
        Glia.networkTracker = null
        // The host app is in the foreground, as an app starting the SDK is.
        (ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry).currentState = Lifecycle.State.STARTED
    }

    @After
    fun stop() = server.close()

    private fun config(keyId: String = server.site.apiKeyId, secret: String = server.site.apiKeySecret) = CoreConfiguration(
        AuthorizationMethod.SiteApiKey(keyId, secret), server.site.id, RuntimeEnvironment.getApplication(), Region.Custom(server.domain)
    )

    private fun init(config: CoreConfiguration): GliaException? {
        val result = AtomicReference<Any>()
        Glia.init(config, { result.set(Unit) }, { result.set(it) })
        return waitFor(result) as? GliaException
    }

    private fun currentVisitor(): Visitor {
        val result = AtomicReference<Any>()
        Glia.getCurrentVisitor { visitor, error -> result.set(visitor ?: error) }
        return waitFor(result) as Visitor
    }

    private fun waitFor(result: AtomicReference<Any>): Any {
        val deadline = System.currentTimeMillis() + 30_000
        while (result.get() == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return result.get() ?: throw AssertionError("no answer within 30 s")
    }

    @Test
    fun initCompletesOnceAndASecondInitIsRefused() {
        assertEquals(null, init(config()))
        assertTrue(Glia.isInitialized())
        assertFalse(Glia.isInitInProgress())

        val second = init(config())
        assertEquals(GliaException.Cause.ALREADY_INITIALIZED, second?.cause)
        assertTrue(Glia.isInitialized())
    }

    @Test
    fun unknownApiKeyFailsInitAndLeavesTheSdkUninitialized() {
        val error = init(config(keyId = "unknown-key", secret = "unknown-secret"))
        // The stand-in answers 404 for a key it does not know; the site-token call maps 404 to INVALID_INPUT.
        assertEquals(GliaException.Cause.INVALID_INPUT, error?.cause)
        assertFalse(Glia.isInitialized())
        assertFalse(Glia.isInitInProgress())
    }

    @Test
    fun secondStartRestoresTheStoredVisitor() {
        assertEquals(null, init(config()))
        val first = currentVisitor()
        val created = server.operator.visitors().map { it.id }
        assertTrue(first.visitorId in created)

        Glia.setInitialized(false)
        assertEquals(null, init(config()))
        assertEquals(first.visitorId, currentVisitor().visitorId)
        assertEquals(created, server.operator.visitors().map { it.id })
    }
}
