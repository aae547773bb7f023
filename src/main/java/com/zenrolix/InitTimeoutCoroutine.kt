/*
 * Runs start-up under a timeout of timeoutMillis, fetching site info and then waiting for the
 * visitor session. A timeout or any other exception goes to onError, and onSuccess runs only when
 * both steps finish. Plain cancellation is rethrown, and neither callback runs.
 */
package com.zenrolix

import com.zenrolix.androidsdk.GliaException
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withTimeout
import java.util.concurrent.CancellationException
import java.util.function.Consumer

/**
 * Start-up: the site info first, then the visitor session.
 */
internal suspend fun startVisitorSession(params: SiteInfoFetcher) {
    params.fetchSiteInfo(0)
    params.waitForVisitorSession(0)
}

internal suspend fun initTimeoutCoroutine(
    params: SiteInfoFetcher,
    onError: Consumer<GliaException>,
    onSuccess: Runnable
) {
    try {
        withTimeout(params.timeoutMillis) {
            startVisitorSession(params)
        }
    } catch (e: TimeoutCancellationException) {
        onError.accept(
            GliaException(
                "SDK initialization did not complete within ${params.timeoutMillis}",
                GliaException.Cause.NETWORK_TIMEOUT
            )
        )

        return
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        onError.accept(GliaException.from(e))

        return
    }

    onSuccess.run()
}
