/*
 * Suspends until the coroutine is cancelled, then runs the cleanup block and rethrows the
 * cancellation.
 */
package com.zenrolix

import kotlinx.coroutines.awaitCancellation

internal object CancellationAwait {
    suspend fun runWithCancellationCleanup(block: () -> Unit): Nothing {
        try {
            awaitCancellation()
        } catch (e: Throwable) {
            // cleanup on cancellation
            block()
            throw e
        }
    }
}
