/*
 * The stand-in server: a small working replacement, on loopback, of the backend service the SDK
 * talks to (that backend can't be had here). This file holds its in-memory state and the JSON
 * views of that state that REST replies and socket events carry. Everything the server answers is
 * read from these objects or from the request.
 */
package com.zenrolix.standin

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import java.security.SecureRandom
import java.text.SimpleDateFormat
import java.util.Base64
import java.util.Date
import java.util.TimeZone
import java.util.UUID

internal val gson: Gson = GsonBuilder().disableHtmlEscaping().create()

internal fun newId(): String = UUID.randomUUID().toString()

private val random = SecureRandom()

internal fun randomToken(bytes: Int = 24): String =
    Base64.getUrlEncoder().withoutPadding().encodeToString(ByteArray(bytes).also { random.nextBytes(it) })

/** A JWT-shaped token (unsigned header, claims, random signature) carrying the given claims. */
internal fun jwtToken(claims: Map<String, Any?>): String {
    val enc = Base64.getUrlEncoder().withoutPadding()
    val header = enc.encodeToString("""{"alg":"HS256","typ":"JWT"}""".toByteArray())
    val body = enc.encodeToString(gson.toJson(claims).toByteArray())
    return "$header.$body.${randomToken(32)}"
}

internal fun isoTime(millis: Long = System.currentTimeMillis()): String =
    SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSX").apply { timeZone = TimeZone.getTimeZone("UTC") }
        .format(Date(millis))

/** Builds a JSON object; values go through Gson, nulls stay explicit. */
internal fun obj(vararg pairs: Pair<String, Any?>): JsonObject = JsonObject().apply {
    for ((k, v) in pairs) add(k, toJson(v))
}

internal fun toJson(v: Any?): JsonElement = when (v) {
    null -> JsonNull.INSTANCE
    is JsonElement -> v
    else -> gson.toJsonTree(v)
}

internal fun arr(items: Iterable<Any?>): JsonArray = JsonArray().apply { items.forEach { add(toJson(it)) } }

internal fun JsonObject.str(key: String): String? =
    get(key)?.takeIf { it.isJsonPrimitive }?.asString

internal fun JsonObject.objOrNull(key: String): JsonObject? =
    get(key)?.takeIf { it.isJsonObject }?.asJsonObject

/** The media directions the SDK serializes (`MediaDirection`). */
object Direction {
    const val NONE = "null"
    const val ONE_WAY = "one_way"
    const val TWO_WAY = "two_way"
}

class Operator(val id: String, val name: String, val pictureUrl: String?) {
    var availableMedia = mutableListOf("text", "audio", "video")

    internal fun toJson(mediaType: String? = null) = obj(
        "id" to id,
        "name" to name,
        "picture_url" to pictureUrl,
        "picture" to pictureUrl?.let { obj("url" to it) },
        "available_media_types" to availableMedia,
    ).apply { if (mediaType != null) addProperty("media_type", mediaType) }
}

class Queue(val id: String, val siteId: String, var name: String) {
    /** opened, closed, full or unstaffed (`QueueState.Status`). */
    var status = "opened"
    var media = mutableListOf("text", "audio", "video")
    var isDefault = false
    var lastUpdated = System.currentTimeMillis()

    internal fun toJson() = obj(
        "id" to id,
        "name" to name,
        "site_id" to siteId,
        "is_default" to isDefault,
        "last_updated_at" to isoTime(lastUpdated),
        "state" to obj("status" to status, "media" to media),
    )
}

class Site(val id: String, var name: String) {
    val accountId: String = newId()
    /** Site API keys: key id to secret. */
    val apiKeys = mutableMapOf<String, String>()
    /** The site API key made with the site (for `AuthorizationMethod.SiteApiKey`). */
    val apiKeyId: String = newId()
    val apiKeySecret: String = randomToken()
    /** User (operator) API keys: key id to secret. */
    val userApiKeys = mutableMapOf<String, String>()
    val allowedFileContentTypes = mutableListOf("image/png", "image/jpeg", "application/pdf", "text/plain")
    var allowFilesFromVisitor = true
    var allowFilesFromOperator = true
    val maskingRegularExpressions = mutableListOf<String>()
    var defaultLocale = "en"
    var observationEnabled = true
    /** Remote strings per locale code, with the time each locale last changed. */
    val locales = mutableMapOf<String, MutableMap<String, String>>()
    val localeUpdatedAt = mutableMapOf<String, Long>()

    init {
        apiKeys[apiKeyId] = apiKeySecret
        locales[defaultLocale] = mutableMapOf()
        localeUpdatedAt[defaultLocale] = System.currentTimeMillis()
    }

    internal fun toJson() = obj(
        "id" to id,
        "name" to name,
        "account_id" to accountId,
        "default_operator_picture" to null,
        "always_use_default_operator_picture" to false,
        "allowed_file_senders" to obj("operator" to allowFilesFromOperator, "visitor" to allowFilesFromVisitor),
        "allowed_file_content_types" to allowedFileContentTypes,
        "masking_regular_expressions" to maskingRegularExpressions,
        "visitor_app_default_locale" to defaultLocale,
        "mobile_observation_enabled" to observationEnabled,
        "mobile_observation_indication_enabled" to observationEnabled,
        "mobile_confirm_dialog_enabled" to observationEnabled,
        "mobile_observation_video_fps" to obj("unlimited" to 5, "metered" to 2),
        "read_only_settings" to obj("disable_glia_pii_masking" to "false"),
    )
}

class Visitor(val id: String, val siteId: String) {
    val secret: String = randomToken()
    var authenticatedExternally = false
    var externalId: String? = null
    var deviceToken: String? = null
    var name: String? = null
    var email: String? = null
    var phone: String? = null
    var note: String? = null
    val customAttributes = linkedMapOf<String, String>()
    var unreadSecureMessages = 0
    var visitorCode: String? = null
    var visitorCodeExpiresAt = 0L

    internal fun toInfoJson() = obj(
        "id" to id,
        "href" to "/sites/$siteId/visitors/$id",
        "name" to name,
        "generated_name" to "Visitor ${id.take(4)}",
        "email" to email,
        "phone" to phone,
        "note" to note,
        "custom_attributes" to customAttributes,
        "banned" to false,
    )
}

class QueueTicket(val id: String, val siteId: String, val visitorId: String, val queueIds: List<String>, val media: String) {
    /** enqueued, request_sent, canceled, finished, failed, unstaffed, full, disconnected. */
    var state = "enqueued"
    var visitorContextAssetId: String? = null
    val createdAt = System.currentTimeMillis()

    internal fun toJson() = obj(
        "id" to id,
        "site_id" to siteId,
        "state" to state,
        "queue_ids" to queueIds,
        "media" to media,
        "created_at" to isoTime(createdAt),
    )
}

/** An engagement request: reactive (the visitor asks an operator) or proactive (an operator asks). */
class EngagementRequest(
    val id: String,
    val siteId: String,
    val visitorId: String,
    val operatorId: String,
    val type: String,
    val platform: String,
    val media: String,
) {
    /** null while pending, then rejected, accepted, visitor_cancel, operator_cancel or timed_out. */
    var outcome: String? = null
    var engagementId: String? = null
    val timeoutSeconds = 30

    internal fun toJson(operator: Operator?) = obj(
        "id" to id,
        "type" to type,
        "platform" to platform,
        "site_id" to siteId,
        "outcome" to outcome,
        "media" to media,
        "operator" to operator?.toJson(),
        "transferrable_sites" to listOf(mapOf("id" to siteId)),
        "engagement_id" to engagementId,
    )
}

class ChatMessage(
    val id: String,
    val engagementId: String?,
    val senderType: String,
    val senderId: String?,
    val senderName: String?,
    val content: String,
    val target: String?,
    val type: String,
    val attachment: JsonElement?,
    val metadata: JsonElement?,
) {
    val createdAt = System.currentTimeMillis()
    var deliveredAt: Long? = null
    var readAt: Long? = null

    private fun senderJson() = obj("type" to senderType, "id" to senderId, "name" to senderName)

    /** The live view (`ChatMessageResponse`). */
    internal fun toJson() = obj(
        "id" to id,
        "content" to content,
        "timestamp" to isoTime(createdAt),
        "sender" to senderJson(),
        "engagement_id" to engagementId,
        "target" to target,
        "delivered_at" to deliveredAt?.let { isoTime(it) },
        "attachment" to attachment,
        "metadata" to metadata,
    )

    /** The transcript view (`TranscriptMessageResponse`). */
    internal fun toTranscriptJson() = obj(
        "id" to id,
        "message" to content,
        "created_at" to isoTime(createdAt),
        "sender" to senderJson(),
        "target" to (target ?: if (senderType == "visitor") "operator" else "visitor"),
        "type" to type,
        "delivered_at" to deliveredAt?.let { isoTime(it) },
        "attachment" to attachment,
        "metadata" to metadata,
    )
}

class StoredFile(
    val id: String,
    val ownerVisitorId: String,
    val engagementId: String?,
    val name: String,
    val contentType: String,
    val bytes: ByteArray,
) {
    /** Secret of the pre-signed download URL. */
    val downloadKey: String = randomToken()
    /** null while scanning, then clean or infected. */
    var scanResult: String? = null
}

class Survey(val id: String, val siteId: String, val title: String, val questions: List<Question>) {
    class Question(val id: String, val text: String, val type: String, val required: Boolean, val options: List<String> = emptyList())

    /** engagement id to the submitted answers. */
    val answers = mutableMapOf<String, JsonArray>()

    internal fun toJson() = obj(
        "id" to id,
        "name" to title,
        "site_id" to siteId,
        "title" to title,
        "description" to "",
        "type" to "visitor",
        "questions" to questions.mapIndexed { i, q ->
            obj(
                "id" to q.id, "name" to q.text, "text" to q.text, "type" to q.type,
                "required" to q.required, "position" to i, "site_id" to siteId,
                "created_at" to isoTime(), "updated_at" to isoTime(),
                "options" to q.options.mapIndexed { j, label ->
                    obj("id" to "${q.id}-$j", "label" to label, "is_default" to (j == 0), "position" to j)
                },
            )
        },
    )
}

class MediaUpgradeRequest(val id: String, val engagementId: String, val audio: String?, val video: String?, val fromOperator: Boolean) {
    /** pending, accepted or declined. */
    var state = "pending"
    var audioType: String? = null
    var acknowledged = false

    internal fun toJson() = obj(
        "id" to id,
        "engagement_id" to engagementId,
        "state" to state,
        "audio" to audio,
        "video" to video,
        "target" to if (fromOperator) "visitor" else "operator",
    )
}

class Conference(val id: String, val engagementId: String, val visitorId: String) {
    val callId: String = newId()
    val deviceToken: String = jwtToken(mapOf("conference_id" to id, "visitor_id" to visitorId))
    var mutedBySelf = false
    var onHoldByHost = false
    /** in-progress, then ended. */
    var state = "in-progress"

    internal fun toEventJson(eventType: String) = obj(
        "event_id" to newId(),
        "event_type" to eventType,
        "dispatched_at" to isoTime(),
        "conference" to obj(
            "id" to id,
            "state" to state,
            "calls" to listOf(
                obj(
                    "id" to callId, "audio_type" to "phone", "muted_by_self" to mutedBySelf,
                    "on_hold_by_host" to onHoldByHost, "on_hold_by_self" to false,
                    "participant_id" to visitorId, "state" to "connected",
                )
            ),
        ),
    )
}

class Engagement(
    val id: String,
    val siteId: String,
    val visitorId: String,
    val operatorId: String,
    val platform: String,
    val startedBy: String,
) {
    val topic = "engagement:$id"
    /** Media currently running: "audio"/"video" to a direction; text is always on. */
    val media = linkedMapOf<String, String>()
    var audioType: String? = null
    var conference: Conference? = null
    var ended = false
    var endReason: String? = null
    /** retain, show_survey or show_ended_notification (`Engagement.ActionOnEnd`). */
    var onEnd = "retain"
    var survey: Survey? = null
    val messages = mutableListOf<ChatMessage>()
    val files = mutableListOf<StoredFile>()
    val upgradeRequests = mutableListOf<MediaUpgradeRequest>()
    /** What the visitor is typing, as last sent over the engagement channel. */
    var visitorPreview: String? = null
    /** Every event the visitor pushed on the engagement channel, oldest first. */
    val channelEvents = mutableListOf<Pair<String, JsonObject>>()

    /** Media with audio carries its audio in a conference (the call library's), made once. */
    internal fun addConferenceForAudio() {
        if ("audio" in media && conference == null) conference = Conference(newId(), id, visitorId)
    }

    private fun mediaJson(kind: String): JsonElement = media[kind]?.let { direction ->
        obj(
            "direction" to direction,
            "type" to if (kind == "audio") (audioType ?: "browser") else "browser",
            "conference_id" to conference?.takeIf { kind == "audio" }?.id,
        )
    } ?: JsonNull.INSTANCE

    /** The active view (`EngagementInternal`). */
    internal fun toJson(channelUrl: String, operator: Operator?) = obj(
        "id" to id,
        "platform" to platform,
        "channel_url" to channelUrl,
        "site_id" to siteId,
        "status" to "engaged",
        "transferrable_sites" to listOf(mapOf("id" to siteId)),
        "media" to obj("audio" to mediaJson("audio"), "video" to mediaJson("video")),
        "capabilities" to obj("text" to true),
        "operator" to operator?.toJson(media.keys.lastOrNull() ?: "text"),
        "restarted_from_engagement_id" to null,
        "on_end" to onEnd,
        "interaction_id" to null,
        "rooms" to JsonArray(),
    )

    /** The ended view (`EndedEngagement`). */
    internal fun toEndedJson() = obj(
        "id" to id,
        "platform" to platform,
        "site_id" to siteId,
        "end_reason" to endReason,
        "on_end" to onEnd,
        "status" to "ended",
        "capabilities" to obj("text" to true),
    )
}

class SecureMessage(val message: ChatMessage, val visitorId: String, val queueIds: List<String>)

class PushSubscription(
    val appInstallationId: String,
    val visitorId: String,
    val pushToken: String,
    val localeCode: String?,
    val body: JsonObject,
)

/** Everything the server knows. Guard every read and write with `synchronized(state)`. */
class StandInState {
    val sites = linkedMapOf<String, Site>()
    val operators = linkedMapOf<String, Operator>()
    val queues = linkedMapOf<String, Queue>()
    val visitors = linkedMapOf<String, Visitor>()
    /** site token to site id, with expiry. */
    val siteTokens = mutableMapOf<String, Pair<String, Long>>()
    /** visitor access token to visitor id, with expiry. */
    val visitorTokens = mutableMapOf<String, Pair<String, Long>>()
    val tickets = linkedMapOf<String, QueueTicket>()
    val engagementRequests = linkedMapOf<String, EngagementRequest>()
    val engagements = linkedMapOf<String, Engagement>()
    val files = linkedMapOf<String, StoredFile>()
    val surveys = linkedMapOf<String, Survey>()
    val secureMessages = mutableListOf<SecureMessage>()
    val pushSubscriptions = linkedMapOf<String, PushSubscription>()
    /** Feature flags the SDK may ask for; a flag not named here is false. */
    val featureFlags = linkedMapOf<String, Boolean>()
    /** Each `POST logs` body, oldest first. */
    val logs = mutableListOf<JsonElement>()

    fun issueSiteToken(site: Site, ttlMillis: Long = 3_600_000): String {
        val token = jwtToken(mapOf("sub" to site.id, "site_ids" to listOf(site.id), "roles" to listOf("visitor_creation")))
        siteTokens[token] = site.id to System.currentTimeMillis() + ttlMillis
        return token
    }

    fun issueVisitorToken(visitor: Visitor, ttlMillis: Long = 86_400_000): String {
        val token = jwtToken(mapOf("sub" to visitor.id, "site_id" to visitor.siteId, "roles" to listOf("visitor")))
        visitorTokens[token] = visitor.id to System.currentTimeMillis() + ttlMillis
        return token
    }

    fun siteForToken(token: String?): Site? =
        siteTokens[token]?.takeIf { it.second > System.currentTimeMillis() }?.let { sites[it.first] }

    fun visitorForToken(token: String?): Visitor? =
        visitorTokens[token]?.takeIf { it.second > System.currentTimeMillis() }?.let { visitors[it.first] }

    fun activeEngagementOf(visitorId: String): Engagement? =
        engagements.values.lastOrNull { it.visitorId == visitorId && !it.ended }
}
