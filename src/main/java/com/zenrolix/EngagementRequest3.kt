/*
 * Represents an outgoing engagement request that the visitor can cancel. Cancelling wraps the
 * caller's callback in a consumer that logs telemetry, then checks the request ID. If the ID is
 * valid, it launches a LEAVE action on the launcher's coroutine scope. Failures reach the caller
 * through the wrapped callback, and an invalid ID reports INVALID_INPUT without launching
 * anything.
 */
package com.zenrolix

import com.zenrolix.androidsdk.GliaException
import com.zenrolix.androidsdk.OutgoingEngagementRequest
import com.zenrolix.telemetry_lib.EventAttribute
import com.zenrolix.telemetry_lib.LogEvents
import io.reactivex.rxjava3.functions.Action
import java.util.function.Consumer
import kotlinx.coroutines.launch

internal class EngagementRequest3 : EngagementRequestImpl, OutgoingEngagementRequest {
    private val controller: EngagementLauncher

    constructor(requestId: String, core: EngagementController, controller: EngagementLauncher) : super(
        requestId,
        core
    ) {
        this.controller = controller
    }

    /**
     * Takes the request ID from the auth object's getId(), so the request is keyed by that ID.
     */
    constructor(auth: VisitorAuth, core: EngagementController, controller: EngagementLauncher) : this(
        auth.getId(),
        core,
        controller
    )

    override fun cancel() {
        cancel(null)
    }

    override fun cancel(callback: Consumer<GliaException?>?) {
        // The wrapped callback logs failures under ENGAGEMENT_REQUEST_CANCELED and tags them with
        // the request ID, using putRequestId.
        val errorCallback = TelemetryManager.loggingConsumer(callback, LogEvents.ENGAGEMENT_REQUEST_CANCELED, "Failed to cancel outgoing engagement request", { attributes -> putRequestId(this, attributes) })

        val action = Action { leaveEngagement(this, errorCallback) }
        // The try/catch only covers failures thrown before the coroutine starts. Later failures go
        // to EngagementActionProcessor, which is given the same errorCallback.
        try {
            action.run()
        } catch (e: Throwable) {
            CallbackUtils.logAndNotifyError(errorCallback, e, e.message)
        }
    }

    companion object {
        fun putRequestId(
            request: EngagementRequest3,
            attributes: MutableMap<Any?, Any?>
        ) {
            attributes[EventAttribute.RequestId] = request.requestId
        }

        fun leaveEngagement(
            request : EngagementRequest3,
            errorCallback: Consumer<GliaException?>?

        ) {
            val controller = request.controller
            val requestId = request.requestId

            // If the ID is invalid, no coroutine is launched and the caller is only notified.
            if (IdValidator.isValid(requestId)) {
                // runs the leave operation on the controller's scope
                controller.scope.launch {
                    // The processor supplies the visitor, and cancelVisitor uses it together with
                    // the captured controller and request ID.
                    EngagementActionProcessor(controller, EngagementAction.LEAVE, { visitor -> cancelVisitor(controller, visitor, requestId) }, errorCallback).process()
                }
            } else {
               CallbackUtils.notifyError(errorCallback, GliaException.Cause.INVALID_INPUT, "Invalid Engagement request ID")
            }
        }
    }
}
