package com.zenrolix

import com.google.gson.annotations.SerializedName

/**
 * Gson reads the JSON key "self" into href, so names differ.
 */
data class InteractionSender(
    @SerializedName("id") val id: String,
    @SerializedName("self") val href: String,
    @SerializedName("kind") val kind: InteractionKind
)
