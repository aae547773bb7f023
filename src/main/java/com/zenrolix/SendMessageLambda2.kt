/*
 * Sends one text message in a secure conversation for the given visitor. The message first passes
 * through resolveFileName, and the reply is then checked by the error mapper.
 */
package com.zenrolix

internal class SendMessageLambda2(
    private val conversations: SecureConversationsImpl,
    private val message: String,
    private val queueIds: Array<String>,
    private val messageId: String
) {
    suspend fun invoke(visitor: VisitorInternal) {

        // The attachment is always null here: a text message.
        val res = conversations.messageRepository.sendMessage(
            visitor,
            conversations.resolveFileName(message),
            null,
            queueIds,
            messageId
        )
        // The extracted body is thrown away.
        conversations.errorMapper.value.extractBody(res)
    }
}
