/*
 * Fetches a visitor token through the launcher's visitor session and passes the result to the
 * shared converter's body extraction, returning nothing.
 */
package com.zenrolix

internal class FetchResultLambda(
    private val service: EngagementLauncher,
    private val engagementRequestId: String,
    private val visitorContextAssetId: String?
) {
    suspend operator fun invoke(visitor: VisitorInternal) {
        val result = service.visitorSession.fetchVisitorToken(visitor, engagementRequestId, visitorContextAssetId)
        ResultConverter.instance.extractBody(result)
    }
}
