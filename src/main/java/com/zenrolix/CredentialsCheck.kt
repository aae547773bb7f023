/*
 * Suspending check that the credentials hold a non-blank interaction id and a non-blank
 * participant id.
 */
package com.zenrolix

internal class CredentialsCheck : suspend (OwnParticipantContext) -> Boolean {
    override suspend fun invoke(credentials: OwnParticipantContext): Boolean {
        return credentials.interactionId.isNotBlank() && credentials.participantId.isNotBlank()
    }
}
