/*
 * Runs a message send, then reports the outcome through the success or error callback and
 * telemetry.
 */
package com.zenrolix

import com.zenrolix.androidsdk.GliaException
import com.zenrolix.telemetry_lib.GliaLogger
import com.zenrolix.telemetry_lib.LogEvents
import java.util.concurrent.CancellationException

internal class SendMessageLambda(
    private val block: suspend () -> Unit,
    private val onSuccess: () -> Unit,
    private val sendOptions: FlagsService.PendingMessage,
    private val onError: (GliaException) -> Unit,
) {
    suspend operator fun invoke() {
        try {
            block()
        } catch (e: CancellationException) {
            throw e
        } catch (e: GliaException) {
            onError(e)
            GliaLogger.w(LogEvents.CORE_SDK_MESSAGE_SENDING, "Error sending message", e, sendOptions.logParams)
            return
        }

        try {
            onSuccess()
            GliaLogger.i(
                LogEvents.CORE_SDK_MESSAGE_SENT,
                null,
                sendOptions.logParams
            )
        } catch (e: CancellationException) {
            throw e
        } catch (e: GliaException) {
            onError(e)
            GliaLogger.w(LogEvents.CORE_SDK_MESSAGE_SENDING, "Error sending message", e, sendOptions.logParams)
        }
    }
}
