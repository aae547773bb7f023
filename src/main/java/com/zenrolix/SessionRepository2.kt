package com.zenrolix

import kotlinx.coroutines.rx3.await

internal class SessionRepository2(eventMarker: EventMarker, retrofitFactory: RetrofitFactory) {
    val api = retrofitFactory.createForConfig(eventMarker).create(SalemoveApi::class.java)

    /**
     * Suspends until the receipt call completes. A failed request, or a failure in the results
     * conversion, is thrown from await.
     */
    suspend fun submitRequest(token: BearerToken, firstId: String, secondId: String, thirdId: String) =
        api.sendReceipt(token, firstId, secondId, thirdId, EntryReceivedAckRequest())
            .flatMapCompletable { ResultConverter.instance.toCompletable(it) }
            .await()

    private companion object {
        var retryCount = 0
    }
}
