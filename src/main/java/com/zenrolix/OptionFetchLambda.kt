/*
 * Suspending lambda that sends a single-choice answer for a visitor through the message
 * repository, tagged with the queue ids and message id, then passes the send result to the error
 * mapper's extractBody.
 */
package com.zenrolix

import com.zenrolix.androidsdk.chat.SingleChoiceAttachment

internal class OptionFetchLambda(
    val secureConversations: SecureConversationsImpl,
    val queueIds: Array<String>,
    val messageId: String,
    val content: String,
    val attachment: SingleChoiceAttachment
) : suspend (VisitorInternal) -> Unit {
    override suspend fun invoke(visitorInternal: VisitorInternal) {
        // The selected option goes as the attachment; its text is the message content.
        val result = secureConversations.messageRepository.sendMessage(
            visitorInternal,
            content,
            attachment,
            queueIds,
            messageId
        )
        secureConversations.errorMapper.value.extractBody(result)
    }
}
