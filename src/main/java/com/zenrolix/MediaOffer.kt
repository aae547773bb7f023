/*
 * Gson-mapped pair of optional video and audio strings, both defaulting to null.
 */
package com.zenrolix

import com.google.gson.annotations.SerializedName

data class MediaOffer(
    @SerializedName("video") val video: String? = null,
    @SerializedName("audio") val audio: String? = null
)
