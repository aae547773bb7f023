/*
 * Sends a visitor's message through the conversations' message repository, then passes the result
 * to the error mapper's extractBody.
 */
package com.zenrolix

internal class SendMessageLambda3(private val conversations: SecureConversationsImpl, val content: String, private val queueIds: Array<String>, private val messageId: String, private val attachmentIds: List<String>) : suspend (VisitorInternal) -> Unit {
    override suspend fun invoke(visitor: VisitorInternal) {
        val result = conversations.messageRepository.sendMessage(visitor, 
                conversations.resolveFileName(content), 
                FilesAttachmentImpl(attachmentIds.map { AttachmentFileInternal(it) }.toTypedArray()), 
                queueIds, messageId)
        conversations.errorMapper.value
            .extractBody(result)
    }
}
