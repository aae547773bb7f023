/*
 * Answers a media upgrade offer built from a MediaRequestBody. Accept and decline each log the
 * action and wrap the completion in a telemetry logging consumer. Each then launches a
 * MediaUpgradeActionProcessor on the manager's scope with a PICKUP or REJECT action and the
 * matching suspend lambda. The completion therefore runs asynchronously, after the method has
 * returned. describe and buildEventAttributes format the offer's audio and video directions for
 * logs and telemetry.
 */
package com.zenrolix

import com.zenrolix.androidsdk.LogLevel
import com.zenrolix.androidsdk.comms.MediaDirection
import com.zenrolix.androidsdk.comms.MediaUpgradeOffer
import com.zenrolix.telemetry_lib.EventAttribute
import com.zenrolix.telemetry_lib.LogEvents
import kotlinx.coroutines.launch
import java.util.HashMap
import java.util.Locale
import java.util.function.Consumer
import com.zenrolix.androidsdk.GliaException

internal open class MediaUpgradeOfferImpl(
    private val request: MediaRequestBody,
    private val manager: MediaManager
) : MediaUpgradeOffer(request.visitorId, request.audioDirection, request.videoDirection) {

    companion object {
        @JvmField
        val TAG = "Glia:" + MediaUpgradeOfferImpl::class.java.simpleName
    }

    override fun accept(completion: Consumer<GliaException?>) {
        Logger.instance.log(LogLevel.INFO, TAG, "Media upgrade request accepted:" + describe(), null)

        // Pairs the completion with the accept event, the error text and the offer's attributes,
        // so that the processor reports through telemetry.
        val errorConsumer = TelemetryManager.loggingConsumer(
            completion, LogEvents.MEDIA_UPGRADE_REQUEST_ACCEPTED, "Error accepting media upgrade request", buildEventAttributes()
        )

        manager.scope.launch {
            // Without the connectors flag the accept is sent as the upgrade request's answer and
            // awaited.
            MediaUpgradeActionProcessor(manager, request, EngagementAction.PICKUP, ChannelType.WEBRTC,
                { visitor -> AcceptSuspendLambda(manager, request)(visitor) },
                errorConsumer).process()
        }
    }

    override fun decline(completion: Consumer<GliaException?>) {
        Logger.instance.log(LogLevel.INFO, TAG, "Media upgrade request declined:" + describe(), null)

        val errorConsumer = TelemetryManager.loggingConsumer(
            completion, LogEvents.MEDIA_UPGRADE_REQUEST_DECLINED, "Error declining media upgrade request", buildEventAttributes()
        )

        manager.scope.launch {
            // Decline passes no channel type, while accept passes WEBRTC.
            MediaUpgradeActionProcessor(manager, request, EngagementAction.REJECT, null,
                { visitor -> DeclineCoroutine(manager, request)(visitor) },
                errorConsumer).process()
        }
    }

    fun describe(): String {
        // A null direction prints as empty text, and any other direction is lowercased with the
        // default locale.
        return "{id=" + request.visitorId + ", audio=" + (audio?.toString()?.lowercase(Locale.getDefault()) ?: "") + ", video=" + (video?.toString()
            ?.lowercase(Locale.getDefault()) ?: "") + "}"
    }

    fun buildEventAttributes(): HashMap<Any, String> {
        val attributes = HashMap<Any, String>()
        attributes[EventAttribute.RequestId] = id
        // Video is checked before audio: video ONE_WAY with audio TWO_WAY gives one_way_video, and
        // both audio directions map to audio.
        attributes[EventAttribute.EngagementType] =
            if (video == MediaDirection.TWO_WAY)
                "two_way_video"
            else if (video == MediaDirection.ONE_WAY) "one_way_video"
            else if (audio == MediaDirection.TWO_WAY) "audio"
            else if (audio == MediaDirection.ONE_WAY) "audio"
            else "UNKNOWN"
        return attributes
    }
}
