/*
 * Holds one interaction entry whose fields are keyed by snake_case JSON names through Gson's
 * SerializedName, so property names can differ from wire names; only the client id is nullable.
 */
package com.zenrolix

import com.google.gson.annotations.SerializedName

import org.json.JSONObject

internal data class InteractionEntry(
    @SerializedName("id")
    val entryId: String,
    @SerializedName("room_id")
    val roomId: String,
    @SerializedName("interaction_id")
    val interactionId: String,
    @SerializedName("payload")
    val payload: JSONObject,
    @SerializedName("sender")
    val sender: InteractionSender,
    @SerializedName("created_at")
    val createdAt: String,
    @SerializedName("type")
    val eventType: EntryType,
    @SerializedName("client_id")
    val clientId: String? = null
)
