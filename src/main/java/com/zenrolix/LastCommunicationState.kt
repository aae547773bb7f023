/*
 * Gson-mapped hold state of the connection; either flag stays null when its key is absent.
 */
package com.zenrolix

import com.google.gson.annotations.SerializedName

internal data class LastCommunicationState(
    @SerializedName("connectionOnHold")
    internal val connectionOnHold: Boolean? = null,
    @SerializedName("isOnHoldInitiator")
    internal val isOnHoldInitiator: Boolean? = null
)
