package com.zenrolix

import com.google.gson.annotations.SerializedName

/**
 * Payload sent to acknowledge receipt of a message entry.
 *
 * @property type Acknowledgment type; defaults to `"delivered"`.
 */
data class EntryReceivedAckRequest(
    @SerializedName("type")
    private val type: String = "delivered"
)
