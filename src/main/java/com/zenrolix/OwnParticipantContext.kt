/*
 * Holds the interaction and participant ids, plus an optional room id.
 */
package com.zenrolix

internal data class OwnParticipantContext(
    val interactionId: String,
    val participantId: String,
    val roomId: String? = null
)
