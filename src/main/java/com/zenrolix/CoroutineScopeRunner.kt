/*
 * Runs LaunchJobsLambda for the owner inside a new coroutineScope, returning only after all its
 * child coroutines complete.
 */
package com.zenrolix

import kotlinx.coroutines.CoroutineScope

internal class CoroutineScopeRunner(private val owner: SiteInfoFetcher) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? {
        return kotlinx.coroutines.coroutineScope { LaunchJobsLambda(owner).run(this) }
    }
}
