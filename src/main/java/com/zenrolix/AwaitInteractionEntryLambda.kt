/*
 * Suspends until the wrapped deferred interaction entry completes and returns it, ignoring the
 * supplied coroutine scope.
 */
package com.zenrolix

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred

internal class AwaitInteractionEntryLambda(
    private val deferred: Deferred<InteractionEntry>,
) : suspend (CoroutineScope) -> InteractionEntry {
    override suspend fun invoke(scope: CoroutineScope): InteractionEntry {
        return deferred.await()
    }
}
