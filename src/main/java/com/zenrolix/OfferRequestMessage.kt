/*
 * Gson-serialized message that pairs a media offer with its request under a numeric id;
 * isReestablishing defaults to false, and @JvmOverloads gives Java callers a constructor without
 * it.
 */
package com.zenrolix

import com.google.gson.annotations.SerializedName

data class OfferRequestMessage @JvmOverloads constructor(
    @SerializedName("id")
    @JvmField
    val id: Double,
    @SerializedName("offer")
    @JvmField
    val offer: MediaOffer,
    @SerializedName("request")
    @JvmField
    val request: MediaRequest2,
    @SerializedName("isReestablishing")
    private val isReestablishing: Boolean = false
) : BaseHolder() {
    override fun toString(): String =
        "Message(id=$id, offer=$offer, request=$request, isReestablishing=$isReestablishing)"
}
