/*
 * Exposes a room's id and the id of its participant.
 */
package com.zenrolix.androidsdk.interactions

internal interface Room {
    val participantId: String
    val id: String
}
