/*
 * The stand-in server: a small working replacement, on loopback, of the backend service the SDK
 * talks to (that backend can't be had here). This file is the operator's end of a call's
 * signalling on the engagement channel, under one namespace (e.g. `visitor-video`, events
 * `visitor-video:medra-ready`, ...). It answers each step from what the SDK sent:
 *
 *   the SDK sends                              the operator's end answers
 *   medra-ready {connectionId: L}              medra-ready {connectionId: R}, R its own id
 *   medra-ready again (same L)                 medra-request-communication {connectionId: L + R,
 *                                                message: {id, offer: {video, audio}, request: {video, audio}}}
 *                                                (when [proposal] gives one for the engagement)
 *   medra-accept-communication {id}            medra-confirm-communication-request {id}; then, when it
 *                                                offered video, connection-lock for its own camera
 *   connection-lock (the SDK's camera)         connection-lock-confirm on the same connection id
 *   offer-add-description (the SDK's camera)   answer-add-description receiving what the offer sends
 *   connection-lock-confirm (its own camera)   offer-add-description with an `a=msid` line per track
 *   anything else (answer, candidates, video-paused, ...)  nothing; the engagement records it
 *
 * Every message is {connectionId, message}. The SDK derives the connection ids of the two peer
 * connections from L, R and the request id (CommunicationController, ConnectionChannel); the
 * operator's camera connection is the one the operator opens, so its id is derived here the same
 * way (see [cameraConnectionId]); the SDK's own camera connection is answered on the id it used.
 *
 * Use for a namespace: `OperatorCallEnd(server, "<namespace>") { e -> obj("offer" to ..., "request" to ...) }`
 * in StandInServer.callEnds; the proposal gives the request's offer and request for the
 * engagement, or null for no request.
 */
package com.zenrolix.standin

import com.google.gson.JsonObject
import java.util.concurrent.ConcurrentHashMap
import kotlin.random.Random

class OperatorCallEnd(
    private val server: StandInServer,
    val namespace: String,
    private val proposal: (Engagement) -> JsonObject?,
) {
    /** One call: the SDK's ready id, the operator's, and its request (id, what it offered). */
    private class Call(val sdkId: Double, val ownId: Double) {
        var requestId: Double? = null
        var offersVideo = false
        val connectionId get() = sdkId + ownId
    }

    /** engagement id to the calls of that engagement, by the SDK's ready id. */
    private val calls = ConcurrentHashMap<String, MutableMap<Double, Call>>()

    /** Takes an event the SDK pushed on the engagement channel, when it is under this namespace. */
    internal fun onEvent(e: Engagement, event: String, payload: JsonObject) {
        if (!event.startsWith("$namespace:")) return
        val step = event.removePrefix("$namespace:")
        val connectionId = payload.get("connectionId")?.takeIf { it.isJsonPrimitive }?.asDouble ?: return
        val message = payload.objOrNull("message")
        val mine = calls.getOrPut(e.id) { ConcurrentHashMap() }
        when (step) {
            "medra-ready" -> {
                val known = mine[connectionId]
                if (known == null) {
                    val call = Call(connectionId, Random.nextDouble())
                    mine[connectionId] = call
                    send(e, "medra-ready", obj("connectionId" to call.ownId))
                } else if (known.requestId == null) {
                    val asked = synchronized(server.state) { proposal(e) } ?: return
                    known.requestId = Random.nextDouble()
                    known.offersVideo = asked.objOrNull("offer")?.get("video")?.isJsonNull == false
                    asked.addProperty("id", known.requestId)
                    send(e, "medra-request-communication", obj("connectionId" to known.connectionId, "message" to asked))
                }
            }
            "medra-accept-communication" -> {
                val call = mine.values.firstOrNull { it.connectionId == connectionId && it.requestId != null } ?: return
                send(e, "medra-confirm-communication-request", obj("connectionId" to connectionId, "message" to obj("id" to call.requestId)))
                if (call.offersVideo) send(e, "connection-lock", obj("connectionId" to cameraConnectionId(call), "message" to Random.nextDouble()))
            }
            "connection-lock" -> send(e, "connection-lock-confirm", obj("connectionId" to connectionId, "message" to Random.nextDouble()))
            "offer-add-description" -> message?.str("sdp")?.let { sdp ->
                send(e, "answer-add-description", obj("connectionId" to connectionId, "message" to obj("type" to "answer", "sdp" to answer(sdp))))
            }
            "connection-lock-confirm" -> mine.values.firstOrNull { it.requestId != null && cameraConnectionId(it) == connectionId }?.let {
                send(e, "offer-add-description", obj("connectionId" to connectionId, "message" to obj("type" to "offer", "sdp" to cameraOffer(e))))
            }
        }
    }

    private fun send(e: Engagement, step: String, payload: JsonObject) = server.pushEngagementChannel(e, "$namespace:$step", payload)

    /**
     * The id of the connection that carries the operator's camera, summed in the SDK's order:
     * the call's channel (L, R) gives the secondary channel (C + 11, C + R + 11), and the request
     * id m the connection (O + m, O + remote + m).
     */
    private fun cameraConnectionId(call: Call): Double {
        val c = call.sdkId + call.ownId
        val local = c + 11.0
        val remote = c + call.ownId + 11.0
        val secondary = local + remote
        val m = call.requestId!!
        return (secondary + m) + (secondary + remote + m)
    }

    /** An offer sending the operator's camera: one video track of one stream. */
    private fun cameraOffer(e: Engagement): String =
        description(listOf("video" to "sendonly")) + "a=msid:operator-${e.operatorId} camera-${e.id}\r\n"

    /** An answer that receives what the SDK's offer sends and sends nothing. */
    private fun answer(offer: String): String = description(
        offer.lines().filter { it.startsWith("m=") }.map { it.removePrefix("m=").substringBefore(' ') to "recvonly" }
    )

    private fun description(sections: List<Pair<String, String>>): String = buildString {
        append("v=0\r\no=- ${Random.nextLong(1, Long.MAX_VALUE)} 1 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n")
        for ((kind, direction) in sections) append("m=$kind 9 UDP/TLS/RTP/SAVPF 96\r\na=mid:$kind\r\na=$direction\r\n")
    }

    companion object {
        /**
         * The engagement's video call (namespace `visitor-video`): while video runs the operator
         * offers its camera, and asks for the visitor's when the video is two-way. Audio goes
         * through the engagement's conference, not this call.
         */
        fun engagementVideo(e: Engagement): JsonObject? = e.media["video"]?.let { direction ->
            obj(
                "offer" to obj("video" to "browser", "audio" to null),
                "request" to obj("video" to (direction == Direction.TWO_WAY), "audio" to false),
            )
        }
    }
}
