/*
 * Sends a single-choice answer as a chat message by fetching the visitor's bearer token and id,
 * building the message, sending it and extracting the response body.
 */
package com.zenrolix

import com.zenrolix.androidsdk.chat.Chat
import com.zenrolix.androidsdk.chat.SingleChoiceAttachment
import kotlinx.coroutines.rx3.await

internal suspend fun ChatRepository.sendSingleChoice(
    conversationId: String,
    attachment: SingleChoiceAttachment
) {
    val token = accessTokenProvider.repository.currentVisitor().await().bearerToken()
    val vid = visitorIdProvider.visitorId()
    // When no option text was selected, the message text falls back to "option".
    val message = SingleChoiceMessage(
        attachment.selectedOptionText ?: "option",
        ChannelType.CHAT,
        Chat.Participant.OPERATOR,
        attachment
    )
    val result = visitorSocketManager.api.sendMessage(token, message, vid, conversationId).await()
    // The send result is passed to ResultConverter.
    ResultConverter.instance.extractBody(result)
}
