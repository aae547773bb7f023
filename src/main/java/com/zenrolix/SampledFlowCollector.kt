package com.zenrolix

import kotlinx.coroutines.flow.sample

suspend fun sampleEvents(owner: SessionRepository) {
    // sample queries status at most once per timeoutMillis; only the latest event in each window
    // is kept.
    SessionEventFlow(owner.eventFlow).sample(owner.timeoutMillis).collect { _ ->
        try {
            // Synchronous exceptions are swallowed, so a failed check does not end collection.
            owner.getSessionStatusAsync { s, e ->
                if (e == null && !s.isActive) {
                    owner.stopPolling()
                    owner.onSessionEnd()
                }
            }
        } catch (e: Exception) { }
    }
}
