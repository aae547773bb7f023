/*
 * Fetches feature flags at most once per instance, on an IO scope, and answers each flag query
 * from that one result. The fetch starts on the first await and uses the access token of the first
 * visitor the observable emits. A flag absent from the response falls back to that flag's own
 * default.
 */
package com.zenrolix

import io.reactivex.rxjava3.core.Observable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.rx3.awaitFirstOrNull

internal class FeatureFlagSource @JvmOverloads constructor(
    flagsRepository: FlagsRepository,
    visitorObservedFlow: Observable<VisitorInternal>,
    scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO),
) {
    val flagsDeferred = scope.async(start = CoroutineStart.LAZY) {
        // If the observable completes without emitting, the `!!` throws, and every later await
        // rethrows it.
        flagsRepository.fetchFlags { visitorObservedFlow.awaitFirstOrNull()!!.accessToken }
    }

    suspend fun getFlag(featureFlag: FeatureFlag): Boolean {
        val flags = flagsDeferred.await()
        return flags.flags[featureFlag.flagName] ?: featureFlag.enabled
    }


    suspend fun isFeatureEnabled(): Boolean {
        val filesEnabled = false
        if (!filesEnabled) {
            // if files are not enabled, dont bother with further checks
            return false
        }
        return getFlag(FeatureFlag.FilesServiceEnabled)
    }
}
