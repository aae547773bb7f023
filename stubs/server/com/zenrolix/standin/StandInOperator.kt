/*
 * The stand-in server: a small working replacement, on loopback, of the backend service the SDK
 * talks to (that backend can't be had here). This file is its operator side and set-up: plain
 * methods that tests and the example call to do what an operator or an administrator would
 * (sites, queues, flags; accept a ticket, chat, offer media, hold a call, send a survey, end an
 * engagement, ask a visitor for an engagement). Each change goes out on the visitor's socket.
 *
 * Events on `visitor_volatile:<visitor id>`, event `change`:
 * - the whole state, on join and after each change: {"engagement": {"requests", "engagements",
 *   "ended_engagements", "unread_message_count", "pending_secure_conversations"},
 *   "omniq": {"queue_tickets"}};
 * - single events carry "event_type" (constants below) and one object:
 *   chat message {"message": {...}}, typing {"engagement_id", "typing"},
 *   media upgrade {"media_upgrade_request": {...}}, file scan {"file_scan_result": {...}},
 *   secure message {"message": {...}}.
 */
package com.zenrolix.standin

class StandInOperator internal constructor(private val server: StandInServer) {
    private val state get() = server.state

    // ---- set-up ----

    fun createSite(name: String): Site = synchronized(state) {
        Site(newId(), name).also { state.sites[it.id] = it }
    }

    /** Adds a user (operator) API key to a site, for `AuthorizationMethod.UserApiKey`; returns id to secret. */
    fun addUserApiKey(siteId: String): Pair<String, String> = synchronized(state) {
        val pair = newId() to randomToken()
        state.sites.getValue(siteId).userApiKeys[pair.first] = pair.second
        pair
    }

    fun createOperator(name: String, pictureUrl: String? = null): Operator = synchronized(state) {
        Operator(newId(), name, pictureUrl).also { state.operators[it.id] = it }
    }

    fun createQueue(siteId: String, name: String): Queue = synchronized(state) {
        require(siteId in state.sites) { "unknown site $siteId" }
        Queue(newId(), siteId, name).also { state.queues[it.id] = it }
    }

    /** opened, closed, full or unstaffed; watchers of `queue:<id>` get the change. */
    fun setQueueStatus(queueId: String, status: String) {
        val q = synchronized(state) {
            state.queues.getValue(queueId).also { it.status = status; it.lastUpdated = System.currentTimeMillis() }
        }
        server.pushQueue(q)
    }

    fun setFeatureFlag(name: String, value: Boolean) = synchronized(state) { state.featureFlags[name] = value }

    fun setRemoteStrings(siteId: String, locale: String, strings: Map<String, String>) = synchronized(state) {
        val site = state.sites.getValue(siteId)
        site.locales[locale] = strings.toMutableMap()
        site.localeUpdatedAt[locale] = System.currentTimeMillis()
    }

    // ---- reading state ----

    fun visitor(visitorId: String): Visitor? = synchronized(state) { state.visitors[visitorId] }
    fun visitors(): List<Visitor> = synchronized(state) { state.visitors.values.toList() }
    fun tickets(visitorId: String): List<QueueTicket> = synchronized(state) { state.tickets.values.filter { it.visitorId == visitorId } }
    fun activeEngagement(visitorId: String): Engagement? = synchronized(state) { state.activeEngagementOf(visitorId) }
    fun engagement(engagementId: String): Engagement? = synchronized(state) { state.engagements[engagementId] }
    fun messages(engagementId: String): List<ChatMessage> = synchronized(state) { state.engagements[engagementId]?.messages?.toList().orEmpty() }
    fun secureMessages(visitorId: String): List<ChatMessage> = synchronized(state) { state.secureMessages.filter { it.visitorId == visitorId }.map { it.message } }
    fun engagementRequests(visitorId: String): List<EngagementRequest> = synchronized(state) { state.engagementRequests.values.filter { it.visitorId == visitorId } }
    fun pushSubscriptions(): List<PushSubscription> = synchronized(state) { state.pushSubscriptions.values.toList() }
    fun logs(): List<com.google.gson.JsonElement> = synchronized(state) { state.logs.toList() }
    fun surveyAnswers(surveyId: String, engagementId: String): com.google.gson.JsonArray? =
        synchronized(state) { state.surveys[surveyId]?.answers?.get(engagementId) }

    // ---- operator actions ----

    /** Accepts an enqueued ticket: the ticket finishes and an engagement starts with its media. */
    @JvmOverloads
    fun acceptTicket(ticketId: String, operatorId: String = server.defaultOperator.id): Engagement {
        val e = synchronized(state) {
            val t = state.tickets[ticketId] ?: throw IllegalArgumentException("unknown ticket $ticketId")
            check(t.state == "enqueued") { "ticket is ${t.state}" }
            t.state = "finished"
            startEngagementLocked(t.siteId, t.visitorId, operatorId, "omnicore", "ticket:${t.id}", t.media)
        }
        server.pushVisitorState(e.visitorId)
        return e
    }

    /** Answers a visitor's request to this operator (`POST engagement_requests`). */
    fun answerEngagementRequest(requestId: String, accept: Boolean): Engagement? {
        val (visitorId, e) = synchronized(state) {
            val r = state.engagementRequests[requestId] ?: throw IllegalArgumentException("unknown request $requestId")
            check(r.type == "reactive" && r.outcome == null) { "request is not waiting for the operator" }
            r.outcome = if (accept) "accepted" else "rejected"
            val e = if (accept) startEngagementLocked(r.siteId, r.visitorId, r.operatorId, r.platform, "request:${r.id}", r.media) else null
            r.engagementId = e?.id
            r.visitorId to e
        }
        server.pushVisitorState(visitorId)
        return e
    }

    /** Asks a visitor for an engagement (a proactive request); the visitor accepts or declines. */
    @JvmOverloads
    fun sendEngagementRequest(
        visitorId: String,
        operatorId: String = server.defaultOperator.id,
        platform: String = "omnibrowse",
        media: String = "text",
    ): EngagementRequest {
        val r = synchronized(state) {
            val v = state.visitors[visitorId] ?: throw IllegalArgumentException("unknown visitor $visitorId")
            EngagementRequest(newId(), v.siteId, v.id, operatorId, "proactive", platform, media)
                .also { state.engagementRequests[it.id] = it }
        }
        server.pushVisitorState(visitorId)
        return r
    }

    /** Withdraws a pending proactive request. */
    fun cancelEngagementRequest(requestId: String) {
        val visitorId = synchronized(state) {
            val r = state.engagementRequests.getValue(requestId)
            check(r.outcome == null) { "request already ${r.outcome}" }
            r.outcome = "operator_cancel"
            r.visitorId
        }
        server.pushVisitorState(visitorId)
    }

    @JvmOverloads
    fun sendMessage(engagementId: String, text: String, attachment: com.google.gson.JsonElement? = null): ChatMessage {
        val (e, m) = synchronized(state) {
            val e = liveEngagement(engagementId)
            val op = state.operators[e.operatorId]
            val m = ChatMessage(newId(), e.id, "operator", op?.id, op?.name, text, "visitor", "chat", attachment?.let { server.api.withFileUrls(it) }, null)
            m.deliveredAt = System.currentTimeMillis()
            e.messages.add(m)
            e to m
        }
        server.pushVisitorEvent(e.visitorId, CHAT_MESSAGE_EVENT, obj("message" to m.toJson()))
        return m
    }

    fun sendTyping(engagementId: String, typing: Boolean) {
        val e = synchronized(state) { liveEngagement(engagementId) }
        server.pushVisitorEvent(e.visitorId, OPERATOR_TYPING_EVENT, obj("engagement_id" to e.id, "typing" to typing))
    }

    /** Offers media (directions from [Direction]; null leaves that medium out). */
    fun offerMediaUpgrade(engagementId: String, audio: String?, video: String?): MediaUpgradeRequest {
        val (e, r) = synchronized(state) {
            val e = liveEngagement(engagementId)
            val r = MediaUpgradeRequest(newId(), e.id, audio, video, fromOperator = true)
            e.upgradeRequests.add(r)
            e to r
        }
        server.pushVisitorEvent(e.visitorId, MEDIA_UPGRADE_EVENT, obj("media_upgrade_request" to r.toJson()))
        return r
    }

    /** Asks the visitor's side of the engagement for its capabilities (it answers `capabilities:response`). */
    fun requestCapabilities(engagementId: String) {
        val e = synchronized(state) { liveEngagement(engagementId) }
        server.pushEngagementChannel(e, "capabilities:request", obj())
    }

    /**
     * Gives the engagement a survey (its `GET engagements/{id}/survey` then returns it) and sets the
     * engagement to show it on end. Questions types: text, scale, single_choice, boolean.
     */
    fun sendSurvey(engagementId: String, title: String, questions: List<Survey.Question>): Survey {
        val (e, s) = synchronized(state) {
            val e = state.engagements[engagementId] ?: throw IllegalArgumentException("unknown engagement $engagementId")
            val s = Survey(newId(), e.siteId, title, questions)
            state.surveys[s.id] = s
            e.survey = s
            e.onEnd = "show_survey"
            e to s
        }
        server.pushVisitorState(e.visitorId)
        return s
    }

    /** Finishes the security scan of an uploaded file (clean or infected); the result goes to its owner's socket. */
    @JvmOverloads
    fun finishFileScan(fileId: String, result: String = "clean") {
        val file = synchronized(state) { state.files.getValue(fileId).also { it.scanResult = result } }
        server.pushVisitorEvent(file.ownerVisitorId, FILE_SCAN_RESULT_EVENT, server.api.scanResultEvent(file))
    }

    /** Puts the visitor's call in the engagement's conference on hold (or takes it off); the conference topic gets the change. */
    fun holdCall(engagementId: String, onHold: Boolean) {
        val c = synchronized(state) {
            val c = liveEngagement(engagementId).conference ?: throw IllegalStateException("engagement $engagementId has no conference")
            c.onHoldByHost = onHold
            c
        }
        server.pushConference(c, "conference.call_updated")
    }

    fun endEngagement(engagementId: String) {
        val e = synchronized(state) { liveEngagement(engagementId) }
        finishEngagement(e, "operator_left")
    }

    /** Sends a secure-conversation message to an authenticated visitor; it counts as unread. */
    fun sendSecureMessage(visitorId: String, text: String): ChatMessage {
        val m = synchronized(state) {
            val v = state.visitors[visitorId] ?: throw IllegalArgumentException("unknown visitor $visitorId")
            val op = server.defaultOperator
            val m = ChatMessage(newId(), null, "operator", op.id, op.name, text, "visitor", "chat", null, null)
            m.deliveredAt = System.currentTimeMillis()
            state.secureMessages.add(SecureMessage(m, v.id, emptyList()))
            v.unreadSecureMessages++
            m
        }
        server.pushVisitorEvent(visitorId, SECURE_MESSAGE_EVENT, obj("message" to m.toJson()))
        server.pushVisitorState(visitorId)
        return m
    }

    // ---- shared with the REST side ----

    private fun liveEngagement(engagementId: String): Engagement {
        val e = state.engagements[engagementId] ?: throw IllegalArgumentException("unknown engagement $engagementId")
        check(!e.ended) { "engagement $engagementId has ended" }
        return e
    }

    /** Call with the state lock held. */
    internal fun startEngagementLocked(siteId: String, visitorId: String, operatorId: String, platform: String, startedBy: String, media: String): Engagement {
        check(state.activeEngagementOf(visitorId) == null) { "visitor is already engaged" }
        val e = Engagement(newId(), siteId, visitorId, operatorId, platform, startedBy)
        when (media) {
            "audio", "phone" -> e.media["audio"] = Direction.TWO_WAY
            "video" -> { e.media["audio"] = Direction.TWO_WAY; e.media["video"] = Direction.TWO_WAY }
        }
        if (media == "phone") e.audioType = "phone"
        e.addConferenceForAudio()
        state.engagements[e.id] = e
        return e
    }

    internal fun finishEngagement(e: Engagement, reason: String) {
        val conference = synchronized(state) {
            if (e.ended) return
            e.ended = true
            e.endReason = reason
            e.conference?.also { it.state = "ended" }
        }
        conference?.let { server.pushConference(it, "conference.ended") }
        server.pushVisitorState(e.visitorId)
    }

    companion object {
        const val CHAT_MESSAGE_EVENT = "engagement.chat_message"
        const val OPERATOR_TYPING_EVENT = "engagement.operator_typing_status"
        const val MEDIA_UPGRADE_EVENT = "engagement.media_upgrade_request"
        const val FILE_SCAN_RESULT_EVENT = "engagement.file_scan_result"
        const val SECURE_MESSAGE_EVENT = "engagement.secure_conversation.message"
    }
}
