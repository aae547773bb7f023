/*
 * Rx consumer that logs each received network state as a device network change event and mirrors
 * it into two global telemetry attributes.
 */
package com.zenrolix

import com.zenrolix.androidsdk.NetworkState
import com.zenrolix.telemetry_lib.EventAttribute
import com.zenrolix.telemetry_lib.GliaLogger
import com.zenrolix.telemetry_lib.GliaTelemetry
import com.zenrolix.telemetry_lib.GlobalAttribute
import com.zenrolix.telemetry_lib.LogEvents
import io.reactivex.rxjava3.functions.Consumer

internal object NetworkStateConsumer : Consumer<NetworkState> {
    override fun accept(t: NetworkState) {
        logNetworkChange(networkState = t)
    }

    private fun putFormattedState(
        networkState: NetworkState,
        map: MutableMap<EventAttribute, Any?>
    ) {
        map[EventAttribute.NewState] = networkState.formattedName
    }

    private fun logNetworkChange(networkState: NetworkState) {
        GliaLogger.i(
            LogEvents.DEVICE_NETWORK_CHANGE,
            null,
        ) {
            // The logger hands its attribute map to this block, which stores the formatted name
            // under NewState.
            putFormattedState(networkState, it)
        }
        // The network type takes toString rather than formattedName; the metered flag is stored as
        // the string true or false.
        GliaTelemetry.setGlobalAttribute(GlobalAttribute.DeviceNetworkType, networkState.toString())
        GliaTelemetry.setGlobalAttribute(GlobalAttribute.DeviceNetworkMetered, networkState.isMetered.toString())
    }
}
