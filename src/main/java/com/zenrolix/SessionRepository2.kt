/*
 * Acknowledges receipt of an entry by calling sendReceipt on a Retrofit API built for the given
 * eventMarker. submitRequest turns the response into a Completable and suspends until it
 * completes, with await rethrowing any error.
 */
package com.zenrolix

import kotlinx.coroutines.rx3.await

internal class SessionRepository2(eventMarker: EventMarker, retrofitFactory: RetrofitFactory) {
    val api = retrofitFactory.createForConfig(eventMarker).create(SalemoveApi::class.java)

    suspend fun submitRequest(token: BearerToken, interactionId: String, roomId: String, entryId: String) =
        api.sendReceipt(token, interactionId, roomId, entryId, EntryReceivedAckRequest())
            .flatMapCompletable { ResultConverter.instance.toCompletable(it) }
            .await()

    private companion object {
        var retryCount = 0
    }
}
