/*
 * Loads chat messages from the FlagsService and hands them to the callback on the service's
 * dispatcher. The feature flag picks the source: transcript when enabled, history otherwise. Any
 * other exception is turned into a GliaException for the callback.
 */
package com.zenrolix

import com.zenrolix.androidsdk.GliaException
import com.zenrolix.androidsdk.RequestCallback
import com.zenrolix.androidsdk.chat.ChatMessage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext
import java.util.concurrent.CancellationException

internal class FetchChatTranscriptsJob(
    private val transcriptManager: FlagsService,
    private val callback: RequestCallback<Array<ChatMessage>>,
) {

    suspend fun run(coroutineScope: CoroutineScope) {
        try {
            val messages: Array<ChatMessage> = if (transcriptManager.featureFlags.isEnabled()) {
                transcriptManager.fetchChatTranscript()
            } else {
                transcriptManager.fetchChatHistory()
            }

            withContext(transcriptManager.dispatcher) {
                callback.onResult(messages, null)
            }
        } catch (e: CancellationException) {
            // Cancellation is rethrown so that the coroutine stops, instead of reporting an error
            // to the callback.
            throw e
        } catch (e: Exception) {
            // Only an exception with a message is logged, but the callback below still gets the
            // error either way.
            e.message?.let {
                Logger.instance.log(
                    coroutineScope.getClassTag(),
                    "Failed to retrieve chat transcripts. Reason= $it", e
                )
            }

            withContext(transcriptManager.dispatcher) {
                callback.onResult(null, GliaException.from(e))
            }
        }
    }
}
