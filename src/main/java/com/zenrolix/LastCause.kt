/*
 * Gson model holding an optional own cause and root cause.
 */
package com.zenrolix

import com.google.gson.annotations.SerializedName

internal data class LastCause(
    @SerializedName("own") private val own: Cause? = null,
    @SerializedName("root") private val root: Cause? = null
)
