package com.zenrolix.example

import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import com.zenrolix.androidsdk.AuthorizationMethod
import com.zenrolix.androidsdk.CoreConfiguration
import com.zenrolix.androidsdk.Glia
import com.zenrolix.androidsdk.GliaException
import com.zenrolix.androidsdk.Region
import com.zenrolix.androidsdk.visitor.Visitor
import com.zenrolix.standin.StandInServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.atomic.AtomicReference

/**
 * A short host app, run under Robolectric: it starts the stand-in server, initializes the SDK
 * against it, waits for the init to complete, then reads the current visitor and prints it.
 */
@RunWith(RobolectricTestRunner::class)
class ExampleHostApp {

    @Test
    fun main() {
        // The app is in the foreground, as an app starting the SDK is.
        (ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry).currentState = Lifecycle.State.STARTED
        StandInServer.start().use { server ->
            val config = CoreConfiguration(
                AuthorizationMethod.SiteApiKey(server.site.apiKeyId, server.site.apiKeySecret),
                server.site.id,
                RuntimeEnvironment.getApplication(),
                Region.Custom(server.domain)
            )

            val initResult = AtomicReference<Any>()
            Glia.init(config, { initResult.set("initialized") }, { error -> initResult.set(error) })
            val init = waitFor(initResult)
            if (init is GliaException) throw init
            println("SDK initialized against ${server.domain}")

            val visitorResult = AtomicReference<Any>()
            Glia.getCurrentVisitor { visitor, error -> visitorResult.set(visitor ?: error) }
            val visitor = waitFor(visitorResult)
            if (visitor !is Visitor) throw visitor as Throwable
            println("Current visitor: $visitor")
        }
    }

    /** Lets the main looper run, as an app's would, until the callback has answered. */
    private fun waitFor(result: AtomicReference<Any>): Any {
        val deadline = System.currentTimeMillis() + 30_000
        while (result.get() == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return result.get() ?: throw AssertionError("no answer within 30 s")
    }
}
