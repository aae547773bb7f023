/*
 * Sends a chat message and turns the outcome into a ChatMessage. Before submitting, it starts a
 * coroutine from FirstFlowValueLambda. After submitting, a 4xx reply cancels that coroutine and
 * has its body extracted, while any other reply is handed to repository.awaitDelivery. Either way
 * the result comes from awaiting that coroutine.
 */
package com.zenrolix

import com.zenrolix.androidsdk.GliaException
import com.zenrolix.androidsdk.chat.ChatMessage
import com.zenrolix.androidsdk.chat.from
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.rx3.await

internal class ChatMessageFetchLambda(
    private val repository: DeliveryConfirmation,
    private val request: BearerToken,
    private val token: String,
    private val visitorEntity: String,
    private val messageText: String,
    private val clientId: String
) {
    @Suppress("DEPRECATION")
    @Throws(GliaException::class)
    suspend fun invoke(scope: CoroutineScope): ChatMessage {
        // UNDISPATCHED runs the block at once on this thread up to its first suspension, so it has
        // already started before the request goes out.
        val pending = scope.async(block = FirstFlowValueLambda(repository, clientId), start = CoroutineStart.UNDISPATCHED)
        val result = repository.client.api.submitRequest(
            request,
            token,
            visitorEntity,
            clientId,
            SendEntryPayload(content = messageText, clientId = clientId, metadata = null)
        ).await()
        val response = result.response()
        if (response != null && response.code() in 400 until 500) {
            pending.cancel()
            ResultConverter.instance.extractBody(result)
                ?: throw GliaException("Response body can't be `null`", GliaException.Cause.INTERNAL_ERROR)
        } else {
            repository.awaitDelivery(pending)
        }
        return ChatMessage.from(pending.await())
    }

}
