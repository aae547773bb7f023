/*
 * Wraps a Deferred so callers can suspend until its InteractionEntry completes.
 */
package com.zenrolix

import kotlinx.coroutines.Deferred

internal class AwaitDeferredLambda(private val deferred: Deferred<InteractionEntry>){
    suspend fun await(): InteractionEntry = deferred.await()
}
