/*
 * The stand-in server: a small working replacement, on loopback, of the backend service the SDK
 * talks to (that backend can't be had here). This file answers the REST calls of the SDK's
 * Retrofit interfaces (ApiService, EngagementApi, MessagingApi, OperatorApi, ConferenceApi,
 * VisitorCodeService, PushTokenApi, FeatureFlagApi, LogsApi) and the visitor's pushes on the
 * engagement channel, from the state in StandInState.
 */
package com.zenrolix.standin

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.HttpUrl
import okhttp3.MultipartReader
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

internal class StandInApi(private val server: StandInServer) {
    private val state get() = server.state

    fun handle(request: RecordedRequest, url: HttpUrl): MockResponse {
        val method = request.method ?: "GET"
        val p = url.pathSegments.filter { it.isNotEmpty() }
        fun at(i: Int) = p.getOrNull(i)
        return when {
            // site and visitors
            method == "POST" && p == listOf("sites", "tokens") -> siteToken(request, operator = false)
            method == "POST" && p == listOf("operator_authentication", "tokens") -> siteToken(request, operator = true)
            method == "GET" && p.size == 2 && at(0) == "sites" -> getSite(request, at(1)!!)
            p.size == 4 && at(0) == "sites" && at(2) == "visitors" -> visitorInfo(request, method, at(1)!!, at(3)!!)
            method == "GET" && p.size == 4 && at(0) == "sites" && at(2) == "visitor_code" -> visitorCode(request, at(1)!!, at(3)!!)
            method == "POST" && p == listOf("visitors") -> createVisitor(request)
            method == "POST" && p.size == 3 && at(0) == "visitors" && at(2) == "token" -> renewVisitorToken(request, at(1)!!)
            method == "GET" && p.size == 6 && at(0) == "visitor_app" && at(5) == "mobile" -> translations(request, at(2)!!, at(4)!!)
            method == "GET" && p == listOf("api", "v2", "feature-flags") -> featureFlags(request, url)
            method == "GET" && p.size == 2 && at(0) == "operators" -> getOperator(request, at(1)!!)
            // queues
            method == "GET" && p == listOf("queues") -> getQueues(request, url)
            method == "POST" && p == listOf("queue_tickets") -> createTicket(request)
            method == "DELETE" && p.size == 2 && at(0) == "queue_tickets" -> deleteTicket(request, at(1)!!)
            // engagement requests and engagements
            method == "POST" && p == listOf("engagement_requests") -> createEngagementRequest(request)
            method == "PATCH" && p.size == 2 && at(0) == "engagement_requests" -> updateEngagementRequest(request, at(1)!!)
            method == "PATCH" && p.size == 2 && at(0) == "engagements" -> endEngagement(request, at(1)!!)
            method == "PUT" && p.size == 4 && at(0) == "engagements" && at(2) == "chat_messages" -> sendChatMessage(request, at(1)!!, at(3)!!)
            method == "GET" && p.size == 3 && at(0) == "engagements" && at(2) == "chat_transcript" -> transcript(request, at(1)!!)
            method == "POST" && p.size == 3 && at(0) == "engagements" && at(2) == "files" -> uploadEngagementFile(request, at(1)!!)
            method == "GET" && p.size == 4 && at(0) == "engagements" && at(2) == "files" -> downloadEngagementFile(request, at(1)!!, at(3)!!)
            method == "GET" && p.size == 3 && at(0) == "engagements" && at(2) == "survey" -> getSurvey(request, at(1)!!)
            method == "PATCH" && p.size == 4 && at(0) == "engagements" && at(2) == "media_upgrade_requests" -> answerMediaUpgrade(request, at(1)!!, at(3)!!)
            method == "POST" && p.size == 3 && at(0) == "engagements" && at(2) == "media_upgrades" -> requestMediaUpgrade(request, at(1)!!)
            method == "POST" && p.size == 3 && at(0) == "surveys" && at(2) == "answers" -> submitSurvey(request, at(1)!!)
            // conferences
            method == "GET" && p.size == 3 && at(0) == "conferences" && at(2) == "device_token" -> deviceToken(request, at(1)!!)
            method == "PATCH" && p.size == 3 && at(0) == "conferences" && at(2) == "call" -> updateCall(request, at(1)!!)
            // secure conversations
            method == "PUT" && p.size == 3 && at(0) == "messaging" && at(1) == "messages" -> sendSecureMessage(request, at(2)!!)
            method == "GET" && p == listOf("messaging", "chat_transcript") -> secureTranscript(request)
            method == "POST" && p == listOf("messaging", "mark_chat_messages_read") -> markRead(request)
            method == "POST" && p == listOf("messaging", "files") -> uploadSecureFile(request)
            method == "GET" && p.size == 3 && at(0) == "messaging" && at(1) == "files" -> secureFileUrl(request, at(2)!!)
            method == "GET" && p.size == 4 && at(0) == "files" && at(3) == "content" -> download(at(1)!!, at(2)!!)
            // push subscriptions
            method == "POST" && p == listOf("api", "v2", "subscriptions", "push-tokens") -> registerPush(request)
            method == "DELETE" && p.size == 5 && p.take(4) == listOf("api", "v2", "subscriptions", "push-tokens") -> deregisterPush(request, at(4)!!)
            else -> throw HttpError(404, "no route for $method ${url.encodedPath}")
        }
    }

    fun handleLogs(request: RecordedRequest, url: HttpUrl): MockResponse {
        if (request.method != "POST" || url.encodedPath != "/logs") throw HttpError(404, "no route")
        synchronized(state) { state.logs.add(body(request)) }
        return empty(204)
    }

    // ---- helpers ----

    private fun body(request: RecordedRequest): JsonElement =
        request.body.clone().readUtf8().takeIf { it.isNotBlank() }?.let { JsonParser.parseString(it) } ?: JsonObject()

    private fun bodyObj(request: RecordedRequest): JsonObject =
        body(request).takeIf { it.isJsonObject }?.asJsonObject ?: throw HttpError(400, "JSON object body expected")

    private fun bearer(request: RecordedRequest): String? =
        request.getHeader("Authorization")?.removePrefix("Bearer ")?.trim()

    private fun visitor(request: RecordedRequest): Visitor =
        state.visitorForToken(bearer(request)) ?: throw HttpError(401, "invalid or expired access token")

    private fun engagementOf(visitor: Visitor, engagementId: String): Engagement {
        val e = state.engagements[engagementId] ?: throw HttpError(404, "engagement not found")
        if (e.visitorId != visitor.id) throw HttpError(403, "not a participant")
        return e
    }

    private fun json(code: Int, body: JsonElement) =
        MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json").setBody(gson.toJson(body))

    private fun empty(code: Int = 204) = MockResponse().setResponseCode(code)

    private class Upload(val name: String, val contentType: String, val bytes: ByteArray, val fields: Map<String, String>)

    private fun readMultipart(request: RecordedRequest): Upload {
        val boundary = request.getHeader("Content-Type")?.substringAfter("boundary=", "")?.trim('"')
            ?.takeIf { it.isNotEmpty() } ?: throw HttpError(400, "multipart body expected")
        val fields = mutableMapOf<String, String>()
        var file: Upload? = null
        MultipartReader(request.body.clone(), boundary).use { reader ->
            while (true) {
                val part = reader.nextPart() ?: break
                val disposition = part.headers["Content-Disposition"].orEmpty()
                val name = Regex("name=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1) ?: ""
                val fileName = Regex("filename=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1)
                val bytes = part.body.readByteArray()
                if (fileName != null) {
                    file = Upload(fileName, part.headers["Content-Type"] ?: "application/octet-stream", bytes, emptyMap())
                } else {
                    fields[name] = String(bytes)
                }
            }
        }
        val f = file ?: throw HttpError(400, "file part missing")
        return Upload(f.name, f.contentType, f.bytes, fields)
    }

    /**
     * Stores a file. Its scan ends after the upload has answered: the operator side finishes it
     * (finishFileScan), and the result follows on the visitor socket.
     */
    private fun storeFile(visitor: Visitor, engagement: Engagement?, upload: Upload): StoredFile {
        val site = state.sites[visitor.siteId]!!
        if (!site.allowFilesFromVisitor) throw HttpError(403, "visitor files not allowed")
        if (upload.bytes.size > site.maxFileSize) throw HttpError(413, "file larger than ${site.maxFileSize} bytes")
        if (site.allowedFileContentTypes.none { it == upload.contentType.substringBefore(';') }) {
            throw HttpError(422, "content type ${upload.contentType} not allowed")
        }
        val file = StoredFile(newId(), visitor.id, engagement?.id, upload.name, upload.contentType, upload.bytes)
        state.files[file.id] = file
        engagement?.files?.add(file)
        return file
    }

    private fun fileJson(file: StoredFile) = obj("file_id" to file.id, "security_scanning_required" to true)

    internal fun fileUrl(file: StoredFile) = "${server.apiBase}/files/${file.id}/${file.downloadKey}/content"

    internal fun scanResultEvent(file: StoredFile) =
        obj("file_scan_result" to obj("file_id" to file.id, "result" to file.scanResult))

    // ---- sites and visitors ----

    private fun siteToken(request: RecordedRequest, operator: Boolean): MockResponse {
        val creds = bodyObj(request)
        val keyId = creds.str("api_key_id") ?: throw HttpError(422, "api_key_id missing")
        val secret = creds.str("api_key_secret") ?: throw HttpError(422, "api_key_secret missing")
        val token = synchronized(state) {
            val site = state.sites.values.firstOrNull { keyId in (if (operator) it.userApiKeys else it.apiKeys) }
                ?: throw HttpError(404, "API key not found")
            val expected = if (operator) site.userApiKeys[keyId] else site.apiKeys[keyId]
            if (expected != secret) throw HttpError(401, "API key secret does not match")
            state.issueSiteToken(site)
        }
        return json(201, obj("token" to token))
    }

    private fun getSite(request: RecordedRequest, siteId: String): MockResponse = synchronized(state) {
        val token = bearer(request)
        val site = state.sites[siteId] ?: throw HttpError(404, "site not found")
        val allowed = state.siteForToken(token)?.id == siteId || state.visitorForToken(token)?.siteId == siteId
        if (!allowed) throw HttpError(if (state.siteForToken(token) == null && state.visitorForToken(token) == null) 401 else 403, "token not valid for site")
        json(200, site.toJson())
    }

    private fun visitorJson(v: Visitor, token: String) = obj(
        "id" to v.id,
        "site_id" to v.siteId,
        "access_token" to token,
        "authenticated_externally" to v.authenticatedExternally,
        "secret" to v.secret,
        "connection" to obj("interaction_state_ws_path" to StandInServer.INTERACTION_STATE_PATH),
    )

    /** `POST visitors` with the site bearer (`CreateVisitorRequest`). */
    private fun createVisitor(request: RecordedRequest): MockResponse {
        val body = bodyObj(request)
        val result = synchronized(state) {
            val site = state.siteForToken(bearer(request)) ?: throw HttpError(401, "site token required")
            body.str("site_id")?.let { if (it != site.id) throw HttpError(403, "site token is for another site") }
            val idToken = body.str("id_token")
            val subject = idToken?.let { jwtSubject(it) ?: throw HttpError(422, "id_token is not a JWT with a subject") }
            // authenticating during an engagement keeps the same visitor
            val visitor = state.visitorForToken(body.str("access_token"))?.takeIf { it.siteId == site.id }
                ?: (subject?.let { sub -> state.visitors.values.firstOrNull { it.siteId == site.id && it.externalId == sub } })
                ?: Visitor(newId(), site.id).also { state.visitors[it.id] = it }
            if (idToken != null) {
                visitor.authenticatedExternally = true
                visitor.externalId = subject
            }
            body.objOrNull("native_mobile_visitor")?.str("device_token")?.let { visitor.deviceToken = it }
            visitorJson(visitor, state.issueVisitorToken(visitor))
        }
        return json(201, result)
    }

    private fun jwtSubject(token: String): String? = runCatching {
        val claims = String(java.util.Base64.getUrlDecoder().decode(token.split('.')[1]))
        JsonParser.parseString(claims).asJsonObject.str("sub")
    }.getOrNull()?.takeIf { it.isNotBlank() }

    /** `POST visitors/{id}/token` (`VisitorAuthPayload`, no Authorization header). */
    private fun renewVisitorToken(request: RecordedRequest, visitorId: String): MockResponse {
        val body = bodyObj(request)
        val result = synchronized(state) {
            val visitor = state.visitors[visitorId] ?: throw HttpError(404, "visitor not found")
            val idToken = body.str("id_token")
            val proven = if (idToken != null) {
                visitor.authenticatedExternally && jwtSubject(idToken) == visitor.externalId
            } else {
                body.str("secret") == visitor.secret
            }
            if (!proven) throw HttpError(401, "visitor secret or id_token does not match")
            body.objOrNull("native_mobile_visitor")?.str("device_token")?.let { visitor.deviceToken = it }
            visitorJson(visitor, state.issueVisitorToken(visitor))
        }
        return json(201, result)
    }

    private fun visitorInfo(request: RecordedRequest, method: String, siteId: String, visitorId: String): MockResponse {
        val update = if (method == "PATCH") bodyObj(request) else null
        return synchronized(state) {
            val v = visitor(request)
            if (v.id != visitorId || v.siteId != siteId) throw HttpError(403, "not this visitor")
            when (method) {
                "GET" -> json(200, v.toInfoJson())
                "PATCH" -> {
                    update!!.str("name")?.let { v.name = it }
                    update.str("email")?.let { v.email = it }
                    update.str("phone")?.let { v.phone = it }
                    update.str("note")?.let { note ->
                        v.note = if (update.str("note_update_method") == "append" && v.note != null) v.note + "\n" + note else note
                    }
                    update.str("external_id")?.let { v.customAttributes["external_id"] = it }
                    update.objOrNull("custom_attributes")?.let { attrs ->
                        if (update.str("custom_attributes_update_method") != "merge") v.customAttributes.clear()
                        attrs.entrySet().forEach { (k, value) -> v.customAttributes[k] = if (value.isJsonPrimitive) value.asString else value.toString() }
                    }
                    empty(204)
                }
                else -> throw HttpError(405, "method not allowed")
            }
        }
    }

    private fun visitorCode(request: RecordedRequest, siteId: String, visitorId: String): MockResponse = synchronized(state) {
        val v = visitor(request)
        if (v.id != visitorId || v.siteId != siteId) throw HttpError(403, "not this visitor")
        val now = System.currentTimeMillis()
        if (v.visitorCode == null || v.visitorCodeExpiresAt <= now) {
            val used = state.visitors.values.mapNotNull { it.visitorCode }.toSet()
            v.visitorCode = generateSequence { (10000..99999).random().toString() }.first { it !in used }
            v.visitorCodeExpiresAt = now + 300_000
        }
        json(200, obj("code" to v.visitorCode, "expires_at" to isoTime(v.visitorCodeExpiresAt), "created_at" to isoTime(v.visitorCodeExpiresAt - 300_000)))
    }

    private fun translations(request: RecordedRequest, siteId: String, locale: String): MockResponse {
        synchronized(state) {
        val site = state.sites[siteId] ?: throw HttpError(404, "site not found")
        val strings = site.locales[locale] ?: throw HttpError(404, "locale $locale not found")
        val changed = site.localeUpdatedAt[locale] ?: 0L
        val since = request.getHeader("If-Modified-Since")?.let { parseHttpOrIsoDate(it) }
        if (since != null && changed / 1000 <= since / 1000) return MockResponse().setResponseCode(304)
        return json(200, toJson(strings)).setHeader("Last-Modified", httpDate(changed))
        }
    }

    private fun parseHttpOrIsoDate(text: String): Long? =
        listOf("EEE, dd MMM yyyy HH:mm:ss zzz", "yyyy-MM-dd'T'HH:mm:ss.SSSX", "yyyy-MM-dd'T'HH:mm:ssX").firstNotNullOfOrNull { pattern ->
            runCatching { SimpleDateFormat(pattern, Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }.parse(text)?.time }.getOrNull()
        }

    private fun httpDate(millis: Long) =
        SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US).apply { timeZone = TimeZone.getTimeZone("GMT") }.format(millis)

    private fun featureFlags(request: RecordedRequest, url: HttpUrl): MockResponse = synchronized(state) {
        visitor(request)
        val names = url.queryParameterValues("flag").filterNotNull()
        json(200, obj(
            "items" to names.map { obj("id" to it, "value" to (state.featureFlags[it] ?: false)) },
            "self" to url.encodedPath + (url.encodedQuery?.let { "?$it" } ?: ""),
        ))
    }

    private fun getOperator(request: RecordedRequest, operatorId: String): MockResponse = synchronized(state) {
        visitor(request)
        json(200, (state.operators[operatorId] ?: throw HttpError(404, "operator not found")).toJson())
    }

    // ---- queues and tickets ----

    private fun getQueues(request: RecordedRequest, url: HttpUrl): MockResponse = synchronized(state) {
        val token = bearer(request)
        val siteIds = url.queryParameterValues("site_ids[]").filterNotNull()
        val callerSite = state.visitorForToken(token)?.siteId ?: state.siteForToken(token)?.id ?: throw HttpError(401, "token required")
        if (siteIds.any { it != callerSite }) throw HttpError(403, "token not valid for site")
        json(200, obj("queues" to state.queues.values.filter { it.siteId in siteIds.ifEmpty { listOf(callerSite) } }.map { it.toJson() }))
    }

    /** `POST queue_tickets` (`QueueTicketRequest`). 409 when already queued, 422 when a queue can't take it. */
    private fun createTicket(request: RecordedRequest): MockResponse {
        val body = bodyObj(request)
        val ticket = synchronized(state) {
            val v = visitor(request)
            val queueIds = body.getAsJsonArray("queue_ids")?.map { it.asString }.orEmpty()
            if (queueIds.isEmpty()) throw HttpError(422, "queue_ids missing")
            val media = body.str("media") ?: "text"
            for (id in queueIds) {
                val q = state.queues[id] ?: throw HttpError(422, "queue $id not found")
                if (q.siteId != v.siteId) throw HttpError(422, "queue $id is not on this site")
                if (q.status != "opened") throw HttpError(422, "queue ${q.id} is ${q.status}", mapOf("closed" to "Queue is closed", "full" to "Queue is full")[q.status])
                if (media !in q.media && !(media == "chat" && "text" in q.media)) throw HttpError(422, "queue ${q.id} has no $media")
            }
            val open = state.tickets.values.filter { it.visitorId == v.id && it.state == "enqueued" }
            if (open.isNotEmpty() || state.activeEngagementOf(v.id) != null) {
                if (body.get("replace_existing")?.asBoolean != true || state.activeEngagementOf(v.id) != null) {
                    throw HttpError(409, "visitor is already queued or engaged")
                }
                open.forEach { it.state = "canceled" }
            }
            val t = QueueTicket(newId(), v.siteId, v.id, queueIds, media)
            t.visitorContextAssetId = body.str("visitor_context_asset_id")
            state.tickets[t.id] = t
            t
        }
        server.pushVisitorState(ticket.visitorId)
        return json(201, synchronized(state) { ticket.toJson() })
    }

    private fun deleteTicket(request: RecordedRequest, ticketId: String): MockResponse {
        val visitorId = synchronized(state) {
            val v = visitor(request)
            val t = state.tickets[ticketId]?.takeIf { it.visitorId == v.id } ?: throw HttpError(404, "ticket not found")
            if (t.state != "enqueued") throw HttpError(422, "ticket is ${t.state}")
            t.state = "canceled"
            v.id
        }
        server.pushVisitorState(visitorId)
        return empty(204)
    }

    // ---- engagement requests and engagements ----

    /** `POST engagement_requests` (`EngagementRequest2`): the visitor asks one operator. */
    private fun createEngagementRequest(request: RecordedRequest): MockResponse {
        val body = bodyObj(request)
        val req = synchronized(state) {
            val v = visitor(request)
            val operatorId = body.str("operator_id") ?: throw HttpError(422, "operator_id missing")
            if (operatorId !in state.operators) throw HttpError(422, "operator not found")
            if (state.activeEngagementOf(v.id) != null) throw HttpError(409, "visitor is already engaged")
            val r = EngagementRequest(newId(), v.siteId, v.id, operatorId, "reactive", "omnicore", body.str("media") ?: "text")
            state.engagementRequests[r.id] = r
            r
        }
        server.pushVisitorState(req.visitorId)
        return json(201, obj("id" to req.id, "platform" to req.platform, "site_id" to req.siteId, "timeout" to req.timeoutSeconds))
    }

    /** `PATCH engagement_requests/{id}`: accept or decline (proactive), cancel (the visitor's own). */
    private fun updateEngagementRequest(request: RecordedRequest, requestId: String): MockResponse {
        val body = bodyObj(request)
        val visitorId = synchronized(state) {
            val v = visitor(request)
            val r = state.engagementRequests[requestId]?.takeIf { it.visitorId == v.id } ?: throw HttpError(404, "request not found")
            if (r.outcome != null) throw HttpError(422, "request already ${r.outcome}")
            when (body.str("action")) {
                "accept" -> {
                    if (r.type != "proactive") throw HttpError(422, "only an operator's request can be accepted")
                    r.outcome = "accepted"
                    val e = server.operator.startEngagementLocked(r.siteId, r.visitorId, r.operatorId, r.platform, "request:${r.id}", body.str("media") ?: r.media)
                    r.engagementId = e.id
                }
                "decline" -> {
                    if (r.type != "proactive") throw HttpError(422, "only an operator's request can be declined")
                    r.outcome = "rejected"
                }
                "cancel", "visitor_cancel" -> r.outcome = "visitor_cancel"
                else -> throw HttpError(422, "unknown action ${body.str("action")}")
            }
            v.id
        }
        server.pushVisitorState(visitorId)
        return empty(204)
    }

    /** `PATCH engagements/{id}` `{action: end}`. */
    private fun endEngagement(request: RecordedRequest, engagementId: String): MockResponse {
        val body = bodyObj(request)
        val e = synchronized(state) {
            val e = engagementOf(visitor(request), engagementId)
            if (body.str("action") != "end") throw HttpError(422, "unknown action")
            if (e.ended) throw HttpError(422, "engagement already ended")
            e
        }
        server.operator.finishEngagement(e, "visitor_left")
        return empty(204)
    }

    /** `PUT engagements/{id}/chat_messages/{message_id}` (`InternalChatMessage`). */
    private fun sendChatMessage(request: RecordedRequest, engagementId: String, messageId: String): MockResponse {
        val body = bodyObj(request)
        val (e, message) = synchronized(state) {
            val v = visitor(request)
            val e = engagementOf(v, engagementId)
            if (e.ended) throw HttpError(422, "engagement ended")
            e.messages.firstOrNull { it.id == messageId }?.let { return json(200, it.toJson()) }
            val content = body.str("content") ?: ""
            val attachment = body.get("attachment")?.takeUnless { it.isJsonNull }
            if (content.isBlank() && attachment == null) throw HttpError(422, "empty message")
            val m = ChatMessage(messageId, e.id, "visitor", v.id, v.name, content, body.str("target") ?: "operator",
                body.str("type") ?: "chat", attachment?.let { withFileUrls(it) }, body.get("metadata")?.takeUnless { it.isJsonNull })
            m.deliveredAt = System.currentTimeMillis()
            e.messages.add(m)
            e.visitorPreview = null
            e to m
        }
        server.pushVisitorEvent(e.visitorId, StandInOperator.CHAT_MESSAGE_EVENT, obj("message" to message.toJson()))
        return json(200, message.toJson())
    }

    /** Gives each file the attachment names (by `id`) the stored file's URL, name, size and type; call with the state lock held. */
    internal fun withFileUrls(attachment: JsonElement): JsonElement {
        val copy = attachment.deepCopy()
        copy.takeIf { it.isJsonObject }?.asJsonObject?.getAsJsonArray("files")?.forEach { f ->
            val o = f.takeIf { it.isJsonObject }?.asJsonObject ?: return@forEach
            val stored = o.str("id")?.let { state.files[it] } ?: return@forEach
            o.addProperty("url", fileUrl(stored))
            o.addProperty("name", stored.name)
            o.addProperty("size", stored.bytes.size)
            o.addProperty("content_type", stored.contentType)
        }
        return copy
    }

    private fun transcript(request: RecordedRequest, engagementId: String): MockResponse = synchronized(state) {
        val e = engagementOf(visitor(request), engagementId)
        json(200, arr(e.messages.map { it.toTranscriptJson() }))
    }

    private fun uploadEngagementFile(request: RecordedRequest, engagementId: String): MockResponse {
        val upload = readMultipart(request)
        val file = synchronized(state) {
            val v = visitor(request)
            val e = engagementOf(v, engagementId)
            if (e.ended) throw HttpError(422, "engagement ended")
            storeFile(v, e, upload)
        }
        return json(201, fileJson(file))
    }

    private fun downloadEngagementFile(request: RecordedRequest, engagementId: String, fileId: String): MockResponse = synchronized(state) {
        val e = engagementOf(visitor(request), engagementId)
        val f = e.files.firstOrNull { it.id == fileId } ?: throw HttpError(404, "file not found")
        MockResponse().setResponseCode(200).setHeader("Content-Type", f.contentType).setBody(Buffer().write(f.bytes))
    }

    /** A pre-signed URL: the key in the path is the proof, no Authorization. */
    private fun download(fileId: String, key: String): MockResponse = synchronized(state) {
        val f = state.files[fileId]?.takeIf { it.downloadKey == key } ?: throw HttpError(404, "file not found")
        if (f.scanResult == "infected") throw HttpError(403, "file infected")
        MockResponse().setResponseCode(200).setHeader("Content-Type", f.contentType)
            .setHeader("Content-Disposition", "attachment; filename=\"${f.name}\"").setBody(Buffer().write(f.bytes))
    }

    private fun getSurvey(request: RecordedRequest, engagementId: String): MockResponse = synchronized(state) {
        val e = engagementOf(visitor(request), engagementId)
        json(200, obj("survey" to e.survey?.toJson()))
    }

    /** `POST surveys/{id}/answers` (`SurveyAnswersRequest`): required questions must be answered. */
    private fun submitSurvey(request: RecordedRequest, surveyId: String): MockResponse {
        val body = bodyObj(request)
        synchronized(state) {
            val v = visitor(request)
            val survey = state.surveys[surveyId] ?: throw HttpError(404, "survey not found")
            val engagementId = body.str("engagement_id") ?: throw HttpError(422, "engagement_id missing")
            val e = engagementOf(v, engagementId)
            if (e.survey?.id != survey.id) throw HttpError(422, "survey is not for this engagement")
            val answers = body.getAsJsonArray("answers") ?: JsonArray()
            val answered = answers.mapNotNull { a -> a.takeIf { it.isJsonObject }?.asJsonObject?.let { it.str("question_id") ?: it.str("questionId") } }.toSet()
            val missing = survey.questions.filter { it.required && it.id !in answered }
            if (missing.isNotEmpty()) throw HttpError(422, "required questions unanswered: ${missing.joinToString { it.id }}")
            survey.answers[engagementId] = answers
        }
        return empty(204)
    }

    /** `PATCH engagements/{id}/media_upgrade_requests/{id}` `{action, audio_type}`. */
    private fun answerMediaUpgrade(request: RecordedRequest, engagementId: String, requestId: String): MockResponse {
        val body = bodyObj(request)
        val e = synchronized(state) {
            val e = engagementOf(visitor(request), engagementId)
            val r = e.upgradeRequests.firstOrNull { it.id == requestId } ?: throw HttpError(404, "media upgrade request not found")
            if (r.state != "pending") throw HttpError(422, "request already ${r.state}")
            when (body.str("action")) {
                "accept" -> {
                    r.state = "accepted"
                    r.audioType = body.str("audio_type")
                    r.audio?.takeIf { it != Direction.NONE }?.let { e.media["audio"] = it; e.audioType = r.audioType }
                    r.video?.takeIf { it != Direction.NONE }?.let { e.media["video"] = it }
                    e.addConferenceForAudio()
                }
                "decline" -> r.state = "declined"
                else -> throw HttpError(422, "unknown action")
            }
            e
        }
        server.pushVisitorState(e.visitorId)
        return empty(204)
    }

    /** `POST engagements/{id}/media_upgrades` `{media}`: the visitor adds audio or video. */
    private fun requestMediaUpgrade(request: RecordedRequest, engagementId: String): MockResponse {
        val body = bodyObj(request)
        val (e, r) = synchronized(state) {
            val e = engagementOf(visitor(request), engagementId)
            val media = body.str("media") ?: throw HttpError(422, "media missing")
            if (media !in listOf("audio", "video")) throw HttpError(422, "unknown media $media")
            val r = MediaUpgradeRequest(newId(), e.id,
                audio = Direction.TWO_WAY, video = if (media == "video") Direction.TWO_WAY else null, fromOperator = false)
            // the operator side takes what the visitor asks for
            r.state = "accepted"
            e.upgradeRequests.add(r)
            e.media["audio"] = Direction.TWO_WAY
            if (media == "video") e.media["video"] = Direction.TWO_WAY
            e.addConferenceForAudio()
            e to r
        }
        server.pushVisitorState(e.visitorId)
        return json(201, r.toJson())
    }

    /** A push of the visitor on the engagement channel; false refuses it. */
    fun onEngagementChannelEvent(engagementId: String, event: String, payload: JsonObject): Boolean = synchronized(state) {
        val e = state.engagements[engagementId] ?: return false
        e.channelEvents.add(event to payload)
        when (event) {
            "engagement:chat_message:preview_update" -> e.visitorPreview = payload.str("content") ?: payload.str("text")
            "comms:media_upgrade_request:ack" -> e.upgradeRequests.firstOrNull { it.id == payload.str("id") }?.acknowledged = true
            // The operator's observer is ready for the visitor's carrier and namespace.
            "participant-waiter:cobra:are_you_ready:ready" -> server.pushEngagementChannel(e, "participant-waiter:cobra:are_you_ready:confirm",
                obj("carrier" to payload.str("carrier"), "namespace" to payload.str("namespace"), "connection_id" to newId()))
        }
        true
    }

    // ---- conferences ----

    private fun conferenceOf(request: RecordedRequest, conferenceId: String): Conference {
        val v = visitor(request)
        return state.engagements.values.firstOrNull { it.visitorId == v.id && it.conference?.id == conferenceId }?.conference
            ?: throw HttpError(404, "conference not found")
    }

    private fun deviceToken(request: RecordedRequest, conferenceId: String): MockResponse = synchronized(state) {
        json(200, obj("device_token" to conferenceOf(request, conferenceId).deviceToken))
    }

    private fun updateCall(request: RecordedRequest, conferenceId: String): MockResponse {
        val body = bodyObj(request)
        val c = synchronized(state) {
            val c = conferenceOf(request, conferenceId)
            c.mutedBySelf = when (body.str("action")) {
                "mute" -> true
                "unmute" -> false
                else -> throw HttpError(422, "unknown action")
            }
            c
        }
        server.pushConference(c, "conference.call_updated")
        return empty(204)
    }

    // ---- secure conversations ----

    private fun authenticatedVisitor(request: RecordedRequest): Visitor =
        visitor(request).also { if (!it.authenticatedExternally) throw HttpError(403, "visitor is not authenticated") }

    /** `PUT /messaging/messages/{id}` (`SecureConversationRequest`). */
    private fun sendSecureMessage(request: RecordedRequest, messageId: String): MockResponse {
        val body = bodyObj(request)
        val (visitorId, message) = synchronized(state) {
            val v = authenticatedVisitor(request)
            body.str("site_id")?.let { if (it != v.siteId) throw HttpError(403, "site mismatch") }
            state.secureMessages.firstOrNull { it.message.id == messageId }?.let { return json(200, it.message.toJson()) }
            val queueIds = body.getAsJsonArray("queue_ids")?.map { it.asString }.orEmpty()
            queueIds.forEach { if (state.queues[it]?.siteId != v.siteId) throw HttpError(422, "queue $it not found") }
            val content = body.str("content") ?: ""
            val attachment = body.get("attachment")?.takeUnless { it.isJsonNull }
            if (content.isBlank() && attachment == null) throw HttpError(422, "empty message")
            val m = ChatMessage(messageId, null, "visitor", v.id, v.name, content, "operator", "chat",
                attachment?.let { withFileUrls(it) }, null)
            m.deliveredAt = System.currentTimeMillis()
            state.secureMessages.add(SecureMessage(m, v.id, queueIds))
            v.id to m
        }
        server.pushVisitorState(visitorId)
        return json(201, message.toJson())
    }

    private fun secureTranscript(request: RecordedRequest): MockResponse = synchronized(state) {
        val v = authenticatedVisitor(request)
        json(200, arr(state.secureMessages.filter { it.visitorId == v.id }.map { it.message.toTranscriptJson() }))
    }

    private fun markRead(request: RecordedRequest): MockResponse {
        val visitorId = synchronized(state) {
            val v = authenticatedVisitor(request)
            val now = System.currentTimeMillis()
            state.secureMessages.filter { it.visitorId == v.id && it.message.senderType != "visitor" && it.message.readAt == null }
                .forEach { it.message.readAt = now }
            v.unreadSecureMessages = 0
            v.id
        }
        server.pushVisitorState(visitorId)
        return empty(204)
    }

    private fun uploadSecureFile(request: RecordedRequest): MockResponse {
        val upload = readMultipart(request)
        val file = synchronized(state) {
            val v = authenticatedVisitor(request)
            upload.fields["site_id"]?.let { if (it.trim('"') != v.siteId) throw HttpError(403, "site mismatch") }
            storeFile(v, null, upload)
        }
        return json(201, fileJson(file))
    }

    private fun secureFileUrl(request: RecordedRequest, fileId: String): MockResponse = synchronized(state) {
        val v = visitor(request)
        val f = state.files[fileId] ?: throw HttpError(404, "file not found")
        val visible = f.ownerVisitorId == v.id ||
            state.secureMessages.any { it.visitorId == v.id && it.message.attachment?.toString()?.contains(fileId) == true } ||
            state.engagements.values.any { it.visitorId == v.id && f in it.files }
        if (!visible) throw HttpError(404, "file not found")
        json(200, obj("file_url" to fileUrl(f)))
    }

    // ---- push subscriptions ----

    private fun registerPush(request: RecordedRequest): MockResponse {
        val body = bodyObj(request)
        synchronized(state) {
            val v = visitor(request)
            val installation = body.str("app_installation_id") ?: throw HttpError(422, "app_installation_id missing")
            val token = body.str("push_token") ?: throw HttpError(422, "push_token missing")
            state.pushSubscriptions[installation] = PushSubscription(installation, v.id, token, body.str("locale_code"), body)
        }
        return empty(204)
    }

    private fun deregisterPush(request: RecordedRequest, installationId: String): MockResponse {
        synchronized(state) {
            val v = visitor(request)
            val sub = state.pushSubscriptions[installationId]?.takeIf { it.visitorId == v.id } ?: throw HttpError(404, "subscription not found")
            state.pushSubscriptions.remove(sub.appInstallationId)
        }
        return empty(204)
    }
}
