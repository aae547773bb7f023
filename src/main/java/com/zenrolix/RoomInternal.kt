/*
 * Room implementation that Gson fills from the JSON keys id and participant_id.
 */
package com.zenrolix

import com.zenrolix.androidsdk.interactions.Room
import com.google.gson.annotations.SerializedName

internal data class RoomInternal(
        @SerializedName("id")
        override val id: String,
        @SerializedName("participant_id")
        override val participantId: String
) : Room
