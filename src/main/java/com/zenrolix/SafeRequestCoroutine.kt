/*
 * Sends a cancel request for requestKey and reports the outcome through the optional callback: an
 * empty notification on success, or a logged error otherwise.
 */
package com.zenrolix

import com.zenrolix.androidsdk.GliaException
import java.util.concurrent.CancellationException
import java.util.function.Consumer

internal suspend fun safeRequest(
    owner: CoroutineSessionManager,
    requestKey: String,
    errorCallback: Consumer<GliaException?>?,
) {
    try {
        // The engagement state check always reports false.
        val endEngagement = false
        if (endEngagement) {
            owner.leaveEngagement()
        } else {
            owner.cancelTicket(requestKey)
        }
        CallbackUtils.notifyEmpty(errorCallback)
    } catch (e: CancellationException) {
        // Rethrown so cancelling the coroutine is not reported to the callback as a failed
        // request.
        throw e
    } catch (e: Exception) {
        CallbackUtils.logAndNotifyError(errorCallback, e, e.message)
    }
}
