package com.zenrolix

import com.zenrolix.androidsdk.chat.Chat
import com.zenrolix.androidsdk.chat.ChatMessage

/**
 * Pairs the "message" chat event name with its ChatMessage payload type.
 */
class MessageEvent : Chat.ChatEvent<ChatMessage> {
    override val name: String = "message"
    override val type: Class<ChatMessage> = ChatMessage::class.java
}
