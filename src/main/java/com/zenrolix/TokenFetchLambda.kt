/*
 * Suspending function object that builds a client for the configured pubsub URL with the visitor's
 * token, then wraps it with the visitor id.
 */
package com.zenrolix

import kotlinx.coroutines.CoroutineScope

internal class TokenFetchLambda(
    private val context: SharedStateProvider,
    private val request: VisitorInternal
) : suspend (CoroutineScope) -> EmitterRequestHandler {
    override suspend fun invoke(scope: CoroutineScope): EmitterRequestHandler {
        // Throws ClassCastException if apiConfig is not an EndpointConfig.
        val ws = (context.apiConfig as EndpointConfig).pubsubUrl
        val client = context.dataSource.createClientWithToken(ws, request)
        return EmitterRequestHandler(client, request.visitorId)
    }
}
