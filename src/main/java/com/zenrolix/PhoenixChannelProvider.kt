package com.zenrolix

abstract class PhoenixChannelProvider(private val client: ConnectionManager) {
    /**
     * Bound to this client's channel function when the provider is constructed.
     */
    protected val channelFactory = client::channel
}
