/*
 * Gson model that holds only the url field of a picture.
 */
package com.zenrolix

import com.google.gson.annotations.SerializedName

internal data class Picture(
    @SerializedName("url") val url: String,
)
