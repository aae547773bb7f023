package com.zenrolix

import com.zenrolix.androidsdk.GliaException
import com.zenrolix.androidsdk.RequestCallback
import com.zenrolix.androidsdk.chat.ChatMessage
import kotlinx.coroutines.CoroutineScope

// Block that reports the given exception to the callback as a failed result.
internal fun errorCallbackBlock(
    callback: RequestCallback<Array<ChatMessage>>,
    e: Exception
): suspend CoroutineScope.() -> Unit = {
    callback.onResult(null, GliaException.from(e))
}
