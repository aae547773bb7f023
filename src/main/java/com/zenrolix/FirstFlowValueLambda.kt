/*
 * Suspends until the repository's experience-state flow emits a value for which contains(key) is
 * true, then returns that first matching value.
 */
package com.zenrolix

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first

internal class FirstFlowValueLambda(
    val repository: InteractionStateRepository,
    val key: String
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? {
        return repository.experienceStateObserver.first { it.contains(key) }
    }
}
