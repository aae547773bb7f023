package com.zenrolix

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import org.json.JSONObject

/**
 * The visitor's socket events: every "change" pushed on the visitor's `visitor_volatile` channel.
 * Whole-state changes carry `engagement` (requests, engagements, ended engagements) and `omniq`
 * (queue tickets); single events carry an `event_type` (see [ChatEvent]). Queues, engagement
 * requests, engagements, chat messages and file scans all read from here.
 */
internal class ChatState(
    changes: Observable<JSONObject>,
    @JvmField val visitorSource: VisitorSource
) {

    /** The current visitor, with the access token the REST calls need. */
    fun interface VisitorSource {
        fun visitor(): Single<VisitorInternal>
    }

    /**
     * Every change event. Shared, so all readers use one channel join. The changes come from the
     * visitor socket: `sockets.switchMap(VisitorVolatileMapper.INSTANCE).switchMap(ChangeEventMapper2.INSTANCE)`.
     */
    @JvmField
    val events: Observable<JSONObject> = changes.share()

    /** The same events, handing the latest one to late readers (the current state). */
    @JvmField
    val updates: Observable<JSONObject> = events.replay(1).refCount()

    /** Single socket events: the value of `event_type` and the key holding the event's object. */
    enum class ChatEvent(val eventType: String, val eventMainJsonObject: String) {
        QUEUED_MESSAGE_CREATED("engagement.queued_message_created", "message"),
        SYSTEM_MESSAGE("engagement.system_message", "message"),
        CHAT_MESSAGE("engagement.chat_message", "message"),
        FILE_SCAN_RESULT("engagement.file_scan_result", "file_scan_result");

        /** True when the socket event is of this type. */
        fun matches(event: JSONObject): Boolean = eventType == event.optString("event_type")
    }
}
