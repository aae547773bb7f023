/*
 * Gson-mapped holder of an interaction id. Equality, hash code and string form depend only on that
 * nullable id, so two instances with null ids are equal and hash to 0.
 */
package com.zenrolix

import com.google.gson.annotations.SerializedName

class Interaction(
    @SerializedName("id") val interactionId: String?
) {
    override fun toString(): String {
        return "Interaction(id=$interactionId)"
    }

    override fun hashCode(): Int {
        return interactionId?.hashCode() ?: 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Interaction) return false

        if (interactionId != other.interactionId) return false

        return true
    }
}
