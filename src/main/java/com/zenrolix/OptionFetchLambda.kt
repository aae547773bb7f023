package com.zenrolix

internal class OptionFetchLambda(
    val secureConversations: SecureConversationsImpl,
    val text: Array<String>,
    val optionValue: String
) : suspend (VisitorInternal) -> Unit {
    override suspend fun invoke(visitorInternal: VisitorInternal) {
        // The option value is sent both as the attachment file and as the postback.
        val result = secureConversations.retrofitService.sendMessage(
            visitor = visitorInternal,
            type = "option",
            attachment = FilesAttachmentImpl(
                arrayOf(AttachmentFileInternal(optionValue))
            ),
            text = text,
            postback = optionValue
        )
        // The returned body is discarded here.
        secureConversations.errorMapper.value.extractBody(result)
    }
}
