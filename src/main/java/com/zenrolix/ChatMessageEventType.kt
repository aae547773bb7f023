package com.zenrolix

import com.zenrolix.androidsdk.Glia
import com.zenrolix.androidsdk.chat.ChatMessage

internal class ChatMessageEventType : Glia.OmnicoreEvent<ChatMessage> {

	override fun getType(): Class<ChatMessage> = ChatMessage::class.java

	/**
	 * Events with this name carry ChatMessage payloads, the class that getType returns.
	 */
	override fun getName(): String = "omnicore-chat-message"
}
