/*
 * Loads site info and waits for the visitor session, retrying chosen failures with delays taken
 * from the backoff policy. Both methods await an Rx result and rethrow coroutine cancellation.
 * They turn other failures into GliaException and call themselves again with tryCount + 1 after
 * the delay.
 */
package com.zenrolix

import com.zenrolix.androidsdk.GliaException
import com.zenrolix.androidsdk.LogLevel
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.rx3.await
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

internal class SiteInfoFetcher @JvmOverloads constructor(
    private val store : AwaitableResultSource,
    private val api : VisitorChatController,
    private val retryPolicy : ExponentialBackoff = ExponentialBackoff.DEFAULT,
    val timeoutMillis: Duration = 20000L.toDuration(DurationUnit.MILLISECONDS),
    val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)) {

    companion object {}

    /**
     * Retries only NETWORK_TIMEOUT and INTERNAL_ERROR, and only while tryCount < 3. For example,
     * starting at 1, failures on attempts 1 and 2 are retried and a failure on attempt 3 is
     * thrown, giving at most three fetches.
     */
    suspend fun fetchSiteInfo(tryCount : Long) {
        try {
            store.fetchSiteInfo().await()
        } catch (ex : CancellationException) {
            // Rethrown as is, so cancellation is not wrapped into a GliaException and retried.
            throw ex
        } catch(ex : Exception) {
            val error = GliaException.from(ex)
            when(error.cause) {
                // Only retry on rare, but possible network errors or internal server errors.
                
                GliaException.Cause.NETWORK_TIMEOUT, GliaException.Cause.INTERNAL_ERROR
                -> {
                    if(tryCount < 3) {
                        // make it so that it waits a while before trying again

                        Logger.log(LogLevel.WARN, ClassNames.getClassTag(this), "Failed to fetch site info (attempt ${tryCount}), retrying: ${error.message}", null)

                        delay(retryPolicy.nextDelay(tryCount).toDuration(DurationUnit.MILLISECONDS))

                        // try to fetch site info again.
                        fetchSiteInfo(tryCount + 1)

                    } else {
                        throw error
                    }
                }
                else -> throw error
            }
        }
    }

    /**
     * Unlike fetchSiteInfo, NETWORK_TIMEOUT has no attempt limit here. It suspends until the
     * visitor fetch succeeds, another cause is thrown, or the coroutine is cancelled.
     */
    suspend fun waitForVisitorSession(tryCount : Long) {

        try {
            api.fetchVisitorOnce().await()
        } catch (ex : CancellationException) {
            throw ex
        } catch(ex : Exception) {
            val error = GliaException.from(ex)
            when(error.cause) {

                // check if the visitor session is ready
                GliaException.Cause.NETWORK_TIMEOUT
                -> {
                    Logger.log(LogLevel.WARN, ClassNames.getClassTag(this), "Visitor session is not available yet (attempt ${tryCount}), waiting: ${error.message}", null)
                    delay(retryPolicy.nextDelay(tryCount).toDuration(DurationUnit.MILLISECONDS))
                    this.waitForVisitorSession(tryCount + 1)
                }
                else -> throw error
            }
        }

    }
}
