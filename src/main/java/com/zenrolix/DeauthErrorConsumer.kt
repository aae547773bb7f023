/*
 * Rx error handler for visitor de-authentication that logs a warning, falling back to a fixed text
 * when the throwable has no message, then hands the throwable to the request callback.
 */
package com.zenrolix

import com.zenrolix.androidsdk.RequestCallback
import com.zenrolix.telemetry_lib.GliaLogger
import com.zenrolix.telemetry_lib.LogEvents
import io.reactivex.rxjava3.functions.Consumer

internal class DeauthErrorConsumer(
    private val callback: RequestCallback<Void>
) : Consumer<Throwable> {

    override fun accept(e: Throwable) {
        val msg = e.message ?: "De-authentication possibility validation failed"
        GliaLogger.w(LogEvents.VISITOR_DEAUTHENTICATING, message = msg)
        CallbackUtils.notifyCallbackThrowable(callback, e)
    }
}
