package com.zenrolix

internal class SendMessageLambda3(private val viewModel: SecureConversationsImpl, val sessionKey: String, private val recipients: Array<String>, private val text: String, private val attachmentIds: List<String>) : suspend (VisitorInternal) -> Unit {
    override suspend fun invoke(session: VisitorInternal) {
        // Each attachment ID becomes an AttachmentFileInternal with all other fields defaulted.
        val result = viewModel.messageRepository.sendMessage(session, 
                viewModel.resolveFileName(sessionKey), 
                FilesAttachmentImpl(attachmentIds.map { AttachmentFileInternal(it) }.toTypedArray()), 
                recipients, text)
        // The extracted body is discarded; invoke returns Unit.
        viewModel.errorMapper.value
            .extractBody(result)
    }
}
