/*
 * Returns a coroutine block that calls waitForVisitorSession with 1L.
 */
package com.zenrolix

import kotlinx.coroutines.CoroutineScope

internal fun SiteInfoFetcher.delayedResume(): suspend CoroutineScope.() -> Unit = {
    waitForVisitorSession(1L)
}
