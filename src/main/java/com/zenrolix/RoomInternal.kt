package com.zenrolix

import com.zenrolix.androidsdk.interactions.Room
import com.google.gson.annotations.SerializedName

/**
 * Gson fills the private fields from the id and participant_id JSON keys.
 */
data class RoomInternal(
        @SerializedName("id")
        private val id: String,
        @SerializedName("participant_id")
        private val participantId: String
) : Room {
        override fun getId() = id

        override fun getParticipantId() = participantId
}
