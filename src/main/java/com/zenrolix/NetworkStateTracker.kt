/*
 * Turns Android default-network callbacks into an Rx stream of NetworkState. A BehaviorProcessor
 * keeps the latest state, so each new subscriber first gets the current value; the init block
 * seeds that value before it registers the callback. The state of each network is cached so
 * onAvailable can replay a known network, and a loss is reported only after a two-second delay,
 * which a following onAvailable cancels.
 */
package com.zenrolix

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import com.zenrolix.androidsdk.NetworkState
import com.zenrolix.androidsdk.NetworkTracker
import com.zenrolix.telemetry_lib.GliaLogger
import com.zenrolix.telemetry_lib.LogEvents
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.processors.BehaviorProcessor
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

class NetworkStateTracker @JvmOverloads constructor(
    manager: ConnectivityManager,
    private val scheduler: Scheduler = Schedulers.computation()
) : ConnectivityManager.NetworkCallback(), NetworkTracker {
    @JvmField
    internal val stateProcessor = BehaviorProcessor.create<NetworkState>()
    private val disposables = CompositeDisposable()
    private val capabilitiesByNetwork = ConcurrentHashMap<Network, NetworkState>()

    /**
     * Seeds the current state before registering the callback. Any failure emits a metered
     * ConnectedUnknown instead of throwing.
     */
    init {
        try {
            val network = manager.activeNetwork
            val capabilities = manager.getNetworkCapabilities(network)
            if (network != null && capabilities != null) {
                onCapabilitiesChanged(network, capabilities)
            } else {
                stateProcessor.onNext(NetworkState.Disconnected)
            }
            // Registration comes after seeding, so every callback update follows the initial
            // value.
            manager.registerDefaultNetworkCallback(this)
        } catch (exception: Exception) {
            stateProcessor.onNext(NetworkState.ConnectedUnknown(isMetered = true))
            GliaLogger.e(
                event = LogEvents.DEVICE_NETWORK_CHANGE,
                message = "Failed to register network callback"
            )
        }
    }

    override val state: Observable<NetworkState> get() = stateProcessor.toObservable()

    override fun onAvailable(network: Network) {
        // Disposes pending loss timers: onLost at 0 s followed by onAvailable at 1 s means
        // Disconnected is never emitted.
        disposables.clear()
        capabilitiesByNetwork[network]?.run(stateProcessor::onNext)
    }

    override fun onLost(network: Network) {
        // If no onAvailable arrives within two seconds, Disconnected is emitted on the given
        // scheduler.
        disposables.add(
            Observable.timer(2, TimeUnit.SECONDS, scheduler)
                .subscribe { _ ->
                    stateProcessor.onNext(NetworkState.Disconnected)
                }
        )
    }

    override fun onCapabilitiesChanged(network: Network, capabilities: NetworkCapabilities) {
        val state = NetworkCapabilitiesMapper.toNetworkState(capabilities)
        // Emits a network's state whenever it differs from the one stored for that network.
        if (capabilitiesByNetwork.put(network, state) != state) {
            stateProcessor.onNext(state)
        }
    }

}
