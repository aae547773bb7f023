/*
 * One Gson-parsed page of interaction entries, with this page's reference and an optional next
 * reference.
 */
package com.zenrolix

import com.google.gson.annotations.SerializedName

internal data class EntriesPage(
    @SerializedName("items") val items: List<InteractionEntry>,
    @SerializedName("self") val self: String,
    @SerializedName("next") val next: String?
)
