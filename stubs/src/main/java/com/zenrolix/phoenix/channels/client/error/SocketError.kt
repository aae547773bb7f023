// Replacement of the maker's Phoenix channels client (no registry serves it), written from the
// SDK's calls: a failed socket connection.
package com.zenrolix.phoenix.channels.client.error

class SocketError(val reason: Reason, val message: String?) {
    enum class Reason {
        /** The connection failed while it was open or being opened. */
        CONNECTION_ERROR,

        /** An automatic reconnect after an earlier failure failed too. */
        FAILED_TO_RECONNECT,
    }

    override fun toString() = "SocketError($reason: $message)"
}
