/*
 * Identifies the omnicore chat-message event by name and types its payload as ChatMessage.
 */
package com.zenrolix

import com.zenrolix.androidsdk.Glia
import com.zenrolix.androidsdk.chat.ChatMessage

class ChatMessageEventType : Glia.OmnicoreEvent<ChatMessage> {

	override val type: Class<ChatMessage> = ChatMessage::class.java

	override val name: String = "omnicore-chat-message"
}
