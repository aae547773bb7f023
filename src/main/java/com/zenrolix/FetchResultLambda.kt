package com.zenrolix

internal class FetchResultLambda(
    private val service: EngagementLauncher,
    private val siteId: String,
    private val accessToken: String?
) {
    suspend operator fun invoke(visitor: VisitorInternal) {
        val result = service.visitorSession.fetchVisitorToken(visitor, siteId, accessToken)
        // The extracted body is thrown away; only the extraction call itself matters here.
        ResultConverter.instance.extractBody(result)
    }
}
