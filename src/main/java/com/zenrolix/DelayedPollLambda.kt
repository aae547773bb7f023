/*
 * Suspending call that fetches site info on the owner, starting at try count one.
 */
package com.zenrolix

internal class DelayedPollLambda(
    private val owner: SiteInfoFetcher
) {
    suspend operator fun invoke() {
        owner.fetchSiteInfo(tryCount = 1)
    }
}
