package com.zenrolix

internal class TokenFetchLambda(
    private val context: SharedStateProvider,
    private val request: VisitorInternal
) {
    suspend operator fun invoke(): ViewMouseRequest {
        // The cast throws ClassCastException if apiConfig is anything other than an
        // EndpointConfig.
        val ws = (context.apiConfig as EndpointConfig).pubsubUrl
        val client = context.dataSource.createClientWithToken(ws, request)
        return ViewMouseRequest(
            management = client,
            visitorId = request.visitorId
        )
    }
}
