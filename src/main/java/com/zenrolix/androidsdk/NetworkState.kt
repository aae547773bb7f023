/*
 * Describes the device's connection as one subtype per network type, plus Disconnected. Every
 * connected subtype records whether it is metered, and its constructor label is used to build a
 * readable name for logs.
 */
package com.zenrolix.androidsdk

sealed class NetworkState(private val logName: String) {
    abstract val isMetered: Boolean
    /**
     * Every subtype except Disconnected counts as connected, and that includes ConnectedUnknown.
     */
    val isConnected get() = this !is Disconnected

    /**
     * For example, WiFi(true) gives "WI-FI Network, metered: true".
     */
    val formattedName get() = "$logName, metered: $isMetered"

    data class WiFi(override val isMetered: Boolean) : NetworkState("WI-FI Network")
    data class Cellular(override val isMetered: Boolean) : NetworkState("Cellular Network")
    data class Ethernet(override val isMetered: Boolean) : NetworkState("Ethernet Network")
    data class Bluetooth(override val isMetered: Boolean) : NetworkState("Bluetooth Network")
    data class VPN(override val isMetered: Boolean) : NetworkState("VPN Network")
    data class ConnectedUnknown(override val isMetered: Boolean) : NetworkState("Unknown Network")
    data object Disconnected : NetworkState("Disconnected Network") {
        /**
         * Disconnected always reports itself as unmetered.
         */
        override val isMetered = false
        override fun toString() = "Disconnected"
    }
}
