/*
 * Gson-mapped reference holding an optional id, which is null when absent.
 */
package com.zenrolix

import com.google.gson.annotations.SerializedName

data class ResourceRef(
    @SerializedName("id")
    val id: String? = null,
)
