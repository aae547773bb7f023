// Replacement of the maker's Phoenix channels client (no registry serves it), written from the
// SDK's calls: how a socket is set up.
package com.zenrolix.phoenix.channels.client.socket.configuration

/** [params] is asked again on every (re)connect, so it can hand out a fresh token each time. */
class SocketConfiguration internal constructor(
    val endpoint: String,
    internal val params: () -> Map<String, Any?>,
)

class SocketConfigurationBuilder internal constructor(private val endpoint: String) {
    private var params: () -> Map<String, Any?> = { emptyMap() }

    /** The query parameters sent when connecting. */
    fun params(params: () -> Map<String, Any?>) {
        this.params = params
    }

    internal fun build() = SocketConfiguration(endpoint, params)
}
