/*
 * Gson model carrying the optional interaction-state WebSocket path.
 */
package com.zenrolix

import com.google.gson.annotations.SerializedName

internal data class ConnectionInternal(
    @SerializedName("interaction_state_ws_path")
    val interactionStateWsPath: String? = null,
)
