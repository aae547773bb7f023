package com.zenrolix

import kotlinx.coroutines.rx3.await

private suspend fun fetchVisitorCoroutine(
    params: ConferenceSession.ServiceSource,
    visitorId: String
): ConnectionResult {
    // Suspends until the Rx source emits. Its error is thrown here.
    val visitor = params.repository.api.visitor().await()
    val connection = with(params.clientFactory) { getConnectionWithToken(visitorId, visitor) }
    return ConnectionResult(connection)
}
