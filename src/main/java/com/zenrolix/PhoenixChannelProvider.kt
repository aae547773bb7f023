/*
 * Base class that exposes the client's createChannel to subclasses as a channel factory.
 */
package com.zenrolix

abstract class PhoenixChannelProvider(@JvmField val client: ConnectionManager) {
    @JvmField
    protected val channelFactory: (String, Map<*, *>) -> EngagementChannel = client::createChannel
}
