/*
 * Handles a reauthenticated visitor by pushing it to the chat controller's refresh subject,
 * logging the event, then reporting success with a null result.
 */
package com.zenrolix

import com.zenrolix.androidsdk.RequestCallback
import com.zenrolix.telemetry_lib.GliaLogger
import com.zenrolix.telemetry_lib.LogEvents
import io.reactivex.rxjava3.functions.Consumer

internal class ReauthenticateConsumer(
    private val chatSession: VisitorChatController,
    private val callback: RequestCallback<Void>
) : Consumer<VisitorInternal> {

    override fun accept(visitor: VisitorInternal) {
        chatSession.refreshSubject.onNext(visitor)
        GliaLogger.i(LogEvents.VISITOR_REAUTHENTICATED)
        CallbackUtils.notifyCallbackResult(callback, null)
    }
}
