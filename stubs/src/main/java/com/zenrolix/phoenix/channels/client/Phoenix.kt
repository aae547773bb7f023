// Replacement of the maker's Phoenix channels client (no registry serves it), written from the
// SDK's calls; the client in org.phoenixframework does the work.
package com.zenrolix.phoenix.channels.client

import com.zenrolix.phoenix.channels.client.socket.Socket
import com.zenrolix.phoenix.channels.client.socket.configuration.SocketConfigurationBuilder

object Phoenix {
    /** A socket for [endpoint] (not yet connected), set up by [configure]. */
    fun Socket(endpoint: String, configure: SocketConfigurationBuilder.() -> Unit): Socket =
        Socket(SocketConfigurationBuilder(endpoint).apply(configure).build())
}
