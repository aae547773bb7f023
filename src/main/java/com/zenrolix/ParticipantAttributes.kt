/*
 * Gson model holding an optional site reference, serialized under the key site.
 */
package com.zenrolix

import com.google.gson.annotations.SerializedName

internal data class ParticipantAttributes(
    @SerializedName("site")
    val site: ResourceRef? = null
)
