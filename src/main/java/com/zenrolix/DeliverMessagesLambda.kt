/*
 * Hands a fixed message array to the callback as a result, with a null error.
 */
package com.zenrolix

import com.zenrolix.androidsdk.RequestCallback
import com.zenrolix.androidsdk.chat.ChatMessage

internal class DeliverMessagesLambda(
    private val callback: RequestCallback<Array<ChatMessage>>,
    private val messages: Array<ChatMessage>
) {
    operator fun invoke() = callback.onResult(messages, null)
}
