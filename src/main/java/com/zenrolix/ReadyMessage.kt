/*
 * Gson-mapped ready payload. connectionId is a required Double, while the last communication state
 * and accepted proposal are nullable and default to null.
 */
package com.zenrolix

import com.google.gson.annotations.SerializedName

internal data class ReadyMessage(
    @SerializedName("connectionId")
    val connectionId: Double,
    @SerializedName("lastCommunicationState")
    val lastCommunicationState: LastCommunicationState? = null,
    @SerializedName("lastAcceptedProposal")
    val lastAcceptedProposal: MediaProviders? = null
)
