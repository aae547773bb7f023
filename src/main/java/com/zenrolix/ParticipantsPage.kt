/*
 * A Gson-deserialized page of InteractionParticipant items, with a self field and a nullable next
 * field.
 */
package com.zenrolix

import com.google.gson.annotations.SerializedName

internal data class ParticipantsPage(
    @SerializedName("items") val items: List<InteractionParticipant>,
    @SerializedName("self") val self: String,
    @SerializedName("next") val next: String?
)
