/*
 * Starts two coroutines in the given scope, a delayed poll and the service's delayed resume, and
 * returns only the resume job.
 */
package com.zenrolix

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal class LaunchJobsLambda(private val conversationService: SiteInfoFetcher) {

    suspend fun run(scope: CoroutineScope): Job {
        scope.launch {
            DelayedPollLambda(conversationService)()
        }
        return scope.launch {
            conversationService.delayedResume()(this)
        }
    }
}
