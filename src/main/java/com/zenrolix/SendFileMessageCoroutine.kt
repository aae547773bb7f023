/*
 * Sends a file attachment as a chat message. It starts the coroutine that waits for the matching
 * message before it requests the upload entry, checks the entry response, and waits for delivery
 * confirmation. It then returns the awaited message converted to a ChatMessage. If the request or
 * the response check fails, the waiting coroutine is cancelled and the error is rethrown.
 */
package com.zenrolix

import com.zenrolix.androidsdk.GliaException
import com.zenrolix.androidsdk.chat.ChatMessage
import com.zenrolix.androidsdk.chat.from
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.rx3.await

class SendFileMessageCoroutine(
    val uploader: FileUploadSender,
    val engagementId: String,
    val visitor: VisitorInternal,
    val attachmentId: String,
    val attachmentType: String
) {
    suspend operator fun invoke(scope: CoroutineScope): ChatMessage {
        val filename = uploader.fileNameProvider.invoke()
        // UNDISPATCHED runs the matcher at once on the current thread until its first suspension,
        // so it is already waiting before the entry request is sent.
        val futureSend = scope.async(start = CoroutineStart.UNDISPATCHED) {
            FirstMatchCoroutine(uploader, filename).invoke(this)
        }
        val response = try {
            uploader.fileUploadApi.service.createEntry(
                visitor.accessTokenData,
                attachmentId,
                attachmentType,
                InteractionEntryRequest(
                    chatId = engagementId,
                    name = filename
                )
            ).await()
        } catch (e: Throwable) {
            // Any failure here, cancellation included, cancels the pending matcher so it does not
            // keep running after this call has failed.
            futureSend.cancel()
            throw e
        }
        try {
            // A 403 response is mapped to FILE_UPLOAD_FORBIDDEN. The extracted body is thrown
            // away, because only the success check matters here.
            ResultConverter()
                .putCause(403, GliaException.Cause.FILE_UPLOAD_FORBIDDEN)
                .extractBody(response)
        } catch (e: GliaException) {
            futureSend.cancel()
            throw e
        }
        uploader.awaitDeliveryConfirmation(futureSend)
        return ChatMessage.from(futureSend.await())
    }
}
