/*
 * Fetches the current visitor, then opens a client connection to a URL with that visitor's token,
 * wrapped as a suspend function object for coroutine builders.
 */
package com.zenrolix

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.rx3.await

private suspend fun fetchVisitorCoroutine(
    params: ConferenceSession.ServiceSource,
    url: String
): EmitterRequestHandler {
    // An error from the Rx visitor source is thrown here, before any client is created.
    val visitor = params.chatState.visitorSource.visitor().await()
    val connection = with(params.clientFactory) { createClientWithToken(url, visitor) }
    return EmitterRequestHandler(connection, visitor.visitorId)
}

/** Connects a client to the engagement's channel URL with the current visitor's token. */
internal class FetchVisitorCoroutine(
    private val params: ConferenceSession.ServiceSource,
    private val url: String
) : suspend (CoroutineScope) -> EmitterRequestHandler {
    /**
     * The scope argument is unused; all work is delegated to the private function.
     */
    override suspend fun invoke(scope: CoroutineScope): EmitterRequestHandler = fetchVisitorCoroutine(params, url)
}
