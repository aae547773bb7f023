/*
 * Sends a queue join for targetId. When the feature flag is on, it sends targetId as an
 * attachment. Otherwise it awaits the auth token and posts an empty operator chat message whose
 * single file attachment id and engagement id are both targetId. The response is then handed to
 * ResultConverter for body extraction.
 */
package com.zenrolix

import com.zenrolix.androidsdk.chat.Chat
import kotlinx.coroutines.rx3.await

internal suspend fun FlagsService.queueJoin(targetId: String) {
    if (featureFlag.isFeatureEnabled()) {
        sendAttachment(targetId)
    } else {
        val response = apiProvider.api.sendMessage(
            token = authManager.tokenSource.getToken().await().accessTokenData,
            body = InternalChatMessage(
                message = "",
                kind = MessageKind.CHAT,
                sender = Chat.Participant.OPERATOR,
                attachment = FilesAttachmentImpl(
                    files = arrayOf(
                        AttachmentFileInternal(
                            id = targetId
                        )
                    )
                )
            ),
            anonymize = requestConfig.anonymizeValue(),
            engagement_id = targetId
        ).await()
        ResultConverter.instance.extractBody(response)
    }
}
