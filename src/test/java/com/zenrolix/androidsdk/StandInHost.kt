package com.zenrolix.androidsdk

import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import com.zenrolix.standin.StandInServer
import org.junit.Assert.assertEquals
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.atomic.AtomicReference

/**
 * What each job test does first: a fresh SDK (Glia is process-wide) in an app in the foreground,
 * initialized against [server].
 */
internal fun initGliaAgainst(server: StandInServer) {
    Glia.setInitialized(false)
    Glia.appComponents = null
    Glia.networkTracker = null
    (ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry).currentState = Lifecycle.State.STARTED
    val config = CoreConfiguration(
        AuthorizationMethod.SiteApiKey(server.site.apiKeyId, server.site.apiKeySecret),
        server.site.id, RuntimeEnvironment.getApplication(), Region.Custom(server.domain)
    )
    assertEquals(Unit, answer<Any> { r -> Glia.init(config, { r.set(Unit) }, { r.set(it) }) })
}

/** Idles the main looper, as an app's would, until [call] has put an answer in its reference. */
@Suppress("UNCHECKED_CAST")
internal fun <T> answer(call: (AtomicReference<Any>) -> Unit): T {
    val result = AtomicReference<Any>()
    call(result)
    val deadline = System.currentTimeMillis() + 20_000
    while (result.get() == null && System.currentTimeMillis() < deadline) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
    return (result.get() ?: throw AssertionError("no answer within 20 s")) as T
}

/** Waits (running the main looper) until [what] gives a value. */
internal fun <T> await(what: () -> T?): T {
    val deadline = System.currentTimeMillis() + 20_000
    while (System.currentTimeMillis() < deadline) {
        what()?.let { return it }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
    throw AssertionError("nothing within 20 s")
}

/** The operator ends each running engagement, so none stays current in the process for later tests; then [server] closes. */
internal fun endEngagementsAndClose(server: StandInServer) {
    val running = server.operator.visitors().mapNotNull { server.operator.activeEngagement(it.id) }
    running.forEach { server.operator.endEngagement(it.id) }
    if (running.isNotEmpty()) await { Glia.getCurrentEngagement().takeIf { it.isEmpty } }
    server.close()
}
