/*
 * Gson-mapped visitor capabilities whose defaults mean no co-browsing, accepted files, engagement
 * signalling on and no web chat connector.
 */
package com.zenrolix

import com.google.gson.annotations.SerializedName

data class VisitorCapabilities internal constructor(
    @field:SerializedName("cobrowsing") val coBrowsing: Boolean = false,
    @field:SerializedName("files") val files: Map<String, Boolean> = mapOf("accept" to true),
    @field:SerializedName("engagement_signaler") val engagementSignaler: Boolean = true,
    @field:SerializedName("web_chat_connector") val webChatConnector: Boolean = false
)
