/*
 * Gson-serialized send and receive media direction flags; BOTH is the shared two-way instance.
 */
package com.zenrolix

import com.google.gson.annotations.SerializedName

internal data class MediaExchange(
    @SerializedName("send")
    val send: Boolean,
    @SerializedName("receive")
    val receive: Boolean
) {
    companion object {
        val BOTH = MediaExchange(true, true)
    }
}
