/*
 * Converts Android network capabilities into the SDK's network state, choosing the kind from the
 * transport and passing each state the negation of the not-metered capability.
 */
package com.zenrolix;

import android.net.NetworkCapabilities;

import com.zenrolix.androidsdk.NetworkState;

/**
 * Maps the NetworkCapabilities system service to the SDK NetworkState
 */
public abstract class NetworkCapabilitiesMapper {

    public static final NetworkState toNetworkState(NetworkCapabilities capabilities) {
        // transport: 1 wifi, 0 cellular, 2 bluetooth, 3 ethernet, 4 vpn; capability 11 is not metered
        if (capabilities.hasTransport(1)) {
            return new NetworkState.WiFi(!capabilities.hasCapability(11));
        }
        if (capabilities.hasTransport(0)) {
            return new NetworkState.Cellular(!capabilities.hasCapability(11));
        }
        if (capabilities.hasTransport(2)) {
            return new NetworkState.Bluetooth(!capabilities.hasCapability(11));
        }
        if (capabilities.hasTransport(3)) {
            return new NetworkState.Ethernet(!capabilities.hasCapability(11));
        }
        if (capabilities.hasTransport(4)) {
            return new NetworkState.VPN(!capabilities.hasCapability(11));
        }
        // A network with none of the five checked transports is still reported as connected, as an
        // unknown kind.
        return new NetworkState.ConnectedUnknown(!capabilities.hasCapability(11));
    }


}
