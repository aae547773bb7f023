/*
 * Turns FCM push payloads into PushNotificationData, whether they arrive as a RemoteMessage data
 * map or as an Android Bundle. The shared Gson instance decodes nested JSON values and enum
 * strings using the custom adapters registered in init. parseBundle accepts only bundles that have
 * a key containing "google", copies their string extras into a map and passes it to parseMessage.
 * parseMessage reads the event metadata and then builds the chat message, the engagement and the
 * engagement request. Each is taken from a JSON-valued key when one is present, and otherwise
 * rebuilt from flattened dotted keys.
 */
package com.zenrolix

import android.os.Bundle
import com.zenrolix.androidsdk.fcm.PushNotificationType
import com.zenrolix.androidsdk.internal.parsing.EnumCustomParser
import com.zenrolix.androidsdk.internal.parsing.PushNotificationChatMessageParser
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import com.google.gson.GsonBuilder

class PushNotificationParser {
    /**
     * Assigned once in init and used for every nested decode in parseMessage.
     */
    private val gson: Gson

    init {
        // One parser instance is shared by all enum types
        val enumParser = EnumCustomParser<Nothing>()
        gson = GsonBuilder()
            .registerTypeAdapter(PushChatMessage::class.java, PushNotificationChatMessageParser())
            .registerTypeAdapter(PushNotificationType::class.java, enumParser)
            .registerTypeAdapter(PushEngagement.EndReason::class.java, enumParser)
            .registerTypeAdapter(PushChatMessage.MessageStatus::class.java, enumParser)
            .registerTypeAdapter(PushChatMessage.Target::class.java, enumParser)
            .registerTypeAdapter(PushEngagementRequest.FailReason::class.java, enumParser)
            .create()
    }

    fun parseBundle(bundle: Bundle?): PushNotificationData? {
        // Both a null bundle and a null key set give null instead of data.
        bundle ?: return null
        val remoteMap = bundle.keySet() ?: return null
            // The match is a case-sensitive substring test, so a key like "google.message_id"
            // qualifies the bundle.
            return if (remoteMap.stream().anyMatch { containsGoogleKey(it) }) {
                // getString returns null for values that are not strings, so those keys are
                // dropped from the map.
                parseMessage(null, remoteMap.mapNotNull { key -> bundle.getString(key)?.let { key to it } }.toMap())
            } else null
    }

    fun parseMessage(remoteMessage: RemoteMessage?, remoteMap: Map<String, String?>): PushNotificationData {
        val eventType = remoteMap["event_type"]
        // A missing or empty event_type gives data that holds only remoteMessage and the raw
        // eventType.
        if (eventType.isNullOrEmpty()) {
            // Without an event type the rest of the payload is not parsed
            return PushNotificationData(
                remoteMessage,
                null,
                eventType,
                null,
                null,
                null,
                null,
                null,
                null,
            )
        }
        val type = gson.fromJson(eventType, PushNotificationType::class.java)

        val eventId = remoteMap["event_id"]
        val dispatchedAt = remoteMap["dispatched_at"]
        // "true" in any letter case becomes true, any other non-empty text becomes false, and a
        // missing or empty value stays null.
        val undeliveredMessages = remoteMap["undelivered_messages"]
            ?.takeIf { it.isNotEmpty() }
            ?.toBoolean()

        // The JSON "message" value takes precedence. The flat "message.*" keys are read only when
        // it is missing, empty, or decodes to null.
        val messageJson = remoteMap["message"]?.takeIf { it.isNotEmpty() }?.let { gson.fromJson(it, PushChatMessage::class.java) }
        val chatMessage = messageJson ?: remoteMap.run {
            // Each key ending in ?: return@run null is required, and a missing one makes
            // chatMessage null. Only engagement_id and sub_engagement_id are optional.
            val timestamp = get("message.timestamp") ?: return@run null
            val id = get("message.id") ?: return@run null
            val engagementId = get("message.engagement_id")
            val subEngagementId = get("message.sub_engagement_id")
            val content = get("message.content") ?: return@run null
            val status = get("message.status")
                ?.takeIf { it.isNotEmpty() }
                ?.let { gson.fromJson(it, PushChatMessage.MessageStatus::class.java) }
                ?: return@run null
            // The sender type and the target are both decoded into the Target enum.
            val senderType = get("message.sender.type")
                ?.takeIf { it.isNotEmpty() }
                ?.let { gson.fromJson(it, PushChatMessage.Target::class.java) }
                ?: return@run null
            val targetType = get("message.target")
                ?.takeIf { it.isNotEmpty() }
                ?.let { gson.fromJson(it, PushChatMessage.Target::class.java) }
                ?: return@run null

            PushChatMessage(timestamp, id, engagementId, subEngagementId, content, status, senderType, targetType)
        }

        val engagementJson = remoteMap["engagement"]?.takeIf { it.isNotEmpty() }?.let { gson.fromJson(it, PushEngagement::class.java) }
        // The flat fallback needs engagement.id and engagement.engagement_request_id. The
        // remaining keys are optional.
        val engagement = engagementJson ?: remoteMap.run {
            val engagementId = get("engagement.id") ?: return@run null
            val engagementRequestId = get("engagement.engagement_request_id") ?: return@run null
            val transferRequestId = get("engagement.transfer_request_id")
            val visitorId = get("engagement.visitor_id")
            val endReason = get("engagement.end_reason")
                ?.takeIf { it.isNotEmpty() }
                ?.let { gson.fromJson(it, PushEngagement.EndReason::class.java) }
            val currentSubEngagementId = get("engagement.current_sub_engagement.id")
                ?.takeIf { it.isNotEmpty() }
            val currentSubEngagementOperatorId = get("engagement.current_sub_engagement.operator_id")
                ?.takeIf { it.isNotEmpty() }
            val currentSubEngagementSiteId = get("engagement.current_sub_engagement.site_id")
                ?.takeIf { it.isNotEmpty() }
            val currentSubEngagementChannelUrl = get("engagement.current_sub_engagement.channel_url")
            val previousSubEngagementId = get("engagement.previous_sub_engagement.id")
                ?.takeIf { it.isNotEmpty() }
            val previousSubEngagementOperatorId = get("engagement.previous_sub_engagement.operator_id")
                ?.takeIf { it.isNotEmpty() }
            val previousSubEngagementSiteId = get("engagement.previous_sub_engagement.site_id")
                ?.takeIf { it.isNotEmpty() }
            val previousSubEngagementChannelUrl = get("engagement.previous_sub_engagement.channel_url")

            // A sub-engagement is built only when its id, operator_id and site_id are all
            // non-empty. For example, an empty site_id makes currentSubEngagement null even if the
            // id is present. The channel URL may be null.
            val currentSubEngagement = if (currentSubEngagementId.isNullOrEmpty() || currentSubEngagementOperatorId.isNullOrEmpty() || currentSubEngagementSiteId.isNullOrEmpty()) null else {
                SubEngagement(currentSubEngagementId, currentSubEngagementOperatorId, currentSubEngagementSiteId, currentSubEngagementChannelUrl)
            }
            val previousSubEngagement = if (previousSubEngagementId.isNullOrEmpty() || previousSubEngagementOperatorId.isNullOrEmpty() || previousSubEngagementSiteId.isNullOrEmpty()) null else {
                SubEngagement(previousSubEngagementId, previousSubEngagementOperatorId, previousSubEngagementSiteId, previousSubEngagementChannelUrl)
            }
            PushEngagement(engagementId, engagementRequestId, transferRequestId, visitorId, endReason, currentSubEngagement, previousSubEngagement)
        }

        val engagementRequestJson = remoteMap["engagement_request"]?.takeIf { it.isNotEmpty() }?.let { gson.fromJson(it, PushEngagementRequest::class.java) }
        // The flat fallback needs id, site_id, visitor_id, operator_id and a non-empty
        // fail_reason. Without any one of them engagementRequest is null.
        val engagementRequest = engagementRequestJson ?: remoteMap.run {
            val id = get("engagement_request.id") ?: return@run null
            val siteId = get("engagement_request.site_id") ?: return@run null
            val visitorId = get("engagement_request.visitor_id") ?: return@run null
            val operatorId = get("engagement_request.operator_id") ?: return@run null
            val failReason = get("engagement_request.fail_reason")
                ?.takeIf { it.isNotEmpty() }?.let {
                    gson.fromJson(it, PushEngagementRequest.FailReason::class.java)
                } ?: return@run null

            val failErrorType = get("engagement_request.fail_error.type")?.takeIf { it.isNotEmpty() }
            val failErrorRef = get("engagement_request.fail_error.ref")?.takeIf { it.isNotEmpty() }
            val failErrorMessage = get("engagement_request.fail_error.message")
            // FailError needs both type and ref to be non-empty. Its message is passed through and
            // may be null.
            val failError = if (failErrorType.isNullOrEmpty() || failErrorRef.isNullOrEmpty()) {
                null
            } else {
                PushEngagementRequest.FailError(failErrorType, failErrorRef, failErrorMessage)
            }
            PushEngagementRequest(id, siteId, visitorId, operatorId, failReason, failError)
        }


        // The raw eventType string is kept next to its decoded type.
        return PushNotificationData(
            remoteMessage,
            type,
            eventType,
            eventId,
            dispatchedAt,
            undeliveredMessages,
            chatMessage,
            engagement,
            engagementRequest,
        )
    }

    companion object {
        private fun containsGoogleKey(key: String) = key.contains("google")
    }
}
