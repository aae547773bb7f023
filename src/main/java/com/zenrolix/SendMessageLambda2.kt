package com.zenrolix

internal class SendMessageLambda2(
    private val conversations: SecureConversationsImpl,
    private val message: String,
    private val attachmentIds: Array<String>,
    private val engagementId: String
) {
    suspend fun invoke(visitor: VisitorInternal) {

        // The attachment is always null here. Files are passed only through attachmentIds.
        val res = conversations.api.sendMessage(
            visitor,
            conversations.resolveFileName(message),
            null,
            attachmentIds,
            engagementId
        )
        conversations.errorMapper.extractBody(res)
    }
}
