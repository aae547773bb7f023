// Replacement of the maker's Phoenix channels client (no registry serves it), written from the
// SDK's calls: a failed channel, with the server's JSON payload when it sent one.
package com.zenrolix.phoenix.channels.client.error

class ChannelError(val reason: Reason, val payload: String?) {
    enum class Reason {
        /** The server did not answer the join in time. */
        JOIN_TIMEOUT,

        /** The server refused the join. */
        JOIN_REJECTED,

        /** The channel failed because its socket failed. */
        SOCKET_ERROR,

        /** The channel failed on the server. */
        ERROR,
    }

    override fun toString() = "ChannelError($reason: $payload)"
}
