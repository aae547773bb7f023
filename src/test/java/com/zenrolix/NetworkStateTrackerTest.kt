/*
 * Checks how NetworkCapabilitiesMapper turns capabilities into a NetworkState and how
 * NetworkStateTracker waits out a lost network. It uses Robolectric shadows for capabilities and
 * networks, and a TestScheduler so that time moves only when the test advances it.
 */
package com.zenrolix

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.zenrolix.androidsdk.NetworkState
import io.reactivex.rxjava3.schedulers.TestScheduler
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class NetworkStateTrackerTest {
    /**
     * Builds shadow capabilities with the given transports and, when asked, the not-metered
     * capability; with no transports the result carries none.
     */
    private fun capabilities(vararg transports: Int, notMetered: Boolean = false): NetworkCapabilities {
        val capabilities = ShadowNetworkCapabilities.newInstance()
        transports.forEach { shadowOf(capabilities).addTransportType(it) }
        if (notMetered) shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED)
        return capabilities
    }

    @Test
    fun capabilitiesMapToStateByTransportOrderAndMeteredFlag() {
        // The flag in each state is true when the network is metered: Wi-Fi with NOT_METERED gives
        // WiFi(false), and plain cellular gives Cellular(true).
        assertEquals(NetworkState.WiFi(false), NetworkCapabilitiesMapper.toNetworkState(
            capabilities(NetworkCapabilities.TRANSPORT_WIFI, notMetered = true)))
        assertEquals(NetworkState.Cellular(true), NetworkCapabilitiesMapper.toNetworkState(
            capabilities(NetworkCapabilities.TRANSPORT_CELLULAR)))
        // With VPN and Wi-Fi both present, Wi-Fi wins. VPN shows only when it is the sole
        // transport, and no transport at all gives ConnectedUnknown.
        assertEquals(NetworkState.WiFi(true), NetworkCapabilitiesMapper.toNetworkState(
            capabilities(NetworkCapabilities.TRANSPORT_VPN, NetworkCapabilities.TRANSPORT_WIFI)))
        assertEquals(NetworkState.VPN(true), NetworkCapabilitiesMapper.toNetworkState(
            capabilities(NetworkCapabilities.TRANSPORT_VPN)))
        assertEquals(NetworkState.ConnectedUnknown(false), NetworkCapabilitiesMapper.toNetworkState(
            capabilities(notMetered = true)))
    }

    @Test
    fun lostNetworkReportsDisconnectedOnlyIfNoneReturnsWithinTwoSeconds() {
        val scheduler = TestScheduler()
        val manager = RuntimeEnvironment.getApplication()
            .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val tracker = NetworkStateTracker(manager, scheduler)
        val network = ShadowNetwork.newInstance(7)
        // Seeds the tracker with a metered Wi-Fi network before subscribing.
        tracker.onCapabilitiesChanged(network, capabilities(NetworkCapabilities.TRANSPORT_WIFI))
        val states = tracker.state.test()

        // Lost, then back after one second: the last state is still WiFi(true) even five seconds
        // later, so no Disconnected came from the earlier loss.
        tracker.onLost(network)
        scheduler.advanceTimeBy(1, TimeUnit.SECONDS)
        tracker.onAvailable(network)
        scheduler.advanceTimeBy(5, TimeUnit.SECONDS)
        assertEquals(NetworkState.WiFi(true), states.values().last())

        tracker.onLost(network)
        // With nothing back for two full seconds, Disconnected is emitted.
        scheduler.advanceTimeBy(2, TimeUnit.SECONDS)
        assertEquals(NetworkState.Disconnected, states.values().last())
    }

    @Test
    fun aChangeOfTheCurrentNetworksCapabilitiesIsReported() {
        val manager = RuntimeEnvironment.getApplication()
            .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val tracker = NetworkStateTracker(manager, TestScheduler())
        val network = ShadowNetwork.newInstance(7)
        tracker.onCapabilitiesChanged(network, capabilities(NetworkCapabilities.TRANSPORT_WIFI))
        val states = tracker.state.test()
        // The same network, now not metered: the tracker reports WiFi(false) without a loss in
        // between.
        tracker.onCapabilitiesChanged(network, capabilities(NetworkCapabilities.TRANSPORT_WIFI, notMetered = true))
        assertEquals(NetworkState.WiFi(false), states.values().last())
    }
}
