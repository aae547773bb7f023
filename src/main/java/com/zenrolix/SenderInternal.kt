/*
 * Sender record read with Gson; every property is optional and defaults to null, except type,
 * which defaults to UNKNOWN.
 */
package com.zenrolix

import com.zenrolix.androidsdk.chat.Chat
import com.google.gson.annotations.SerializedName

internal data class SenderInternal(
    @SerializedName("type")
    val type: Chat.Participant = Chat.Participant.UNKNOWN,
    @SerializedName("href")
    val href: String? = null,
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("picture")
    val picture: Picture? = null
)
