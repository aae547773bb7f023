/*
 * Represents an operator's engagement request offered to the visitor, and lets the visitor accept
 * or decline it. Both actions wrap the caller's callback in a telemetry logging consumer tagged
 * with the request id, operator id and engagement source. They then launch the work on the
 * launcher's coroutine scope through an EngagementActionProcessor, so each call returns before the
 * outcome is known. Accept first checks the optional visitor context asset id.
 */
package com.zenrolix

import com.zenrolix.androidsdk.GliaException
import com.zenrolix.androidsdk.IncomingEngagementRequest
import com.zenrolix.androidsdk.Operator
import com.zenrolix.telemetry_lib.EventAttribute
import com.zenrolix.telemetry_lib.LogEvents

import java.util.function.Consumer

import kotlinx.coroutines.launch

internal class IncomingEngagementRequestImpl(
    private val sessionInfo: EngagementInfo,
    engagementController: EngagementController,
    private val controller: EngagementLauncher
) :
    EngagementRequestImpl(sessionInfo.id, engagementController),
    IncomingEngagementRequest {

    /** The launcher that runs accept and decline comes from the controller. */
    constructor(sessionInfo: EngagementInfo, engagementController: EngagementController) :
        this(sessionInfo, engagementController, engagementController.sessionProvider())

    /**
     * Lazy, so the attribute-filling closure is built once on first accept or decline and reused.
     * It reads the request's fields each time it is invoked.
     */
    private val logAttributes: Lazy<(MutableMap<Any?, Any?>) -> Unit> =
        lazy { { map -> map.addEventAttributes(this) } }

    override fun accept(
        visitorContextAssetId: String?,
        callback: Consumer<GliaException?>?
    ) {

        val consumer = TelemetryManager.loggingConsumer(callback, LogEvents.ENGAGEMENT_REQUEST_ACCEPTED, "Failed to accept engagement request", logAttributes.value)
        // Catches only what is thrown before or during the launch. Failures inside the launched
        // coroutine don't come back through this block.
        try {
            acceptEngagement(this, visitorContextAssetId, consumer)
        } catch (e: Throwable) {
            CallbackUtils.logAndNotifyError(consumer, e, e.message)
        }
    }

    override fun decline(
        callback: Consumer<GliaException?>?
    ) {
        val consumer = TelemetryManager.loggingConsumer(callback, LogEvents.ENGAGEMENT_REQUEST_DECLINED, "Failed to decline engagement request", logAttributes.value)
        try {
            declineEngagement(this, consumer)
        } catch (e: Throwable) {
            CallbackUtils.logAndNotifyError(consumer, e, e.message)
        }
    }

    override fun getOperator(): Operator? {
        return sessionInfo.operator
    }

    companion object {
        private fun MutableMap<Any?, Any?>.addEventAttributes(request: IncomingEngagementRequestImpl) {
            this[EventAttribute.RequestId] = request.requestId
            // Falls back to "N/A" when the session has no operator; the engagement source below
            // does the same when the type is missing.
            this[EventAttribute.OperatorId] = request.sessionInfo.operator?.id ?: "N/A"
            this[EventAttribute.EngagementSource] = request.sessionInfo.type ?: "N/A"
        }

        private fun acceptEngagement(
            request: IncomingEngagementRequestImpl,
            visitorContextAssetId: String?,
            consumer: Consumer<GliaException?>
        ) {
            val controller = request.controller
            val requestId = request.requestId

            // A blank id is treated as absent. For example, "  " becomes null and skips
            // validation.
            val assetId = visitorContextAssetId?.takeIf { it.isNotBlank() }
            // A present but invalid id is rejected with INVALID_INPUT, and no coroutine is
            // launched.
            if (assetId != null && !IdValidator.isValid(assetId)) {
                CallbackUtils.notifyError(
                    consumer,
                    GliaException.Cause.INVALID_INPUT,
                    "visitorContextAssetId must be UUID"
                )
                return
            }

            controller.scope.launch {
                val pickup = FetchResultLambda(controller, requestId, assetId)
                // The processor gets the PICKUP action, a lambda that runs the pickup for a
                // visitor, and the logging consumer.
                EngagementActionProcessor(controller, EngagementAction.PICKUP, { visitor -> pickup(visitor) }, consumer).process()
            }
        }

        private fun declineEngagement(request: IncomingEngagementRequestImpl, consumer: Consumer<GliaException?>) {
            val controller = request.controller
            val requestId = request.requestId

            controller.scope.launch {
                val decline = SendRequestJob(controller, requestId)
                // Same shape as accept, but with the REJECT action and a lambda that runs the
                // decline job for a visitor.
                EngagementActionProcessor(controller, EngagementAction.REJECT, { visitor -> decline.run(visitor) }, consumer).process()
            }
        }
    }
}
