/*
 * Suspends until the repository state flow first emits non-null, returning that value.
 */
package com.zenrolix

import kotlinx.coroutines.flow.first

private suspend fun awaitFirstState(repository: InteractionStateRepository): OwnParticipantContext? =
    FlowWrapper2(repository.state).first { it != null } as OwnParticipantContext?
