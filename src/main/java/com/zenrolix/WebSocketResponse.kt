/*
 * Gson model of a WebSocket URL with its authentication ticket.
 */
package com.zenrolix

import com.google.gson.annotations.SerializedName

internal data class WebSocketResponse (
    @SerializedName("websocket_url") val baseUrl: String,
    @SerializedName("ticket") val authTicket: String
)
