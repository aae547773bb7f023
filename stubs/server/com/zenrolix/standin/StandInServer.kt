/*
 * The stand-in server: a small working replacement, on loopback, of the backend service the SDK
 * talks to (that backend can't be had here). This file starts it: one TLS MockWebServer on
 * 127.0.0.1 serves the api., pubsub., client-logger. and watchtower. names of one domain, told
 * apart by the Host header. It also prepares the JVM (trust store, hosts file) and keeps the
 * Phoenix websocket connections.
 *
 * Use from a test or the example:
 *   val server = StandInServer.start()          // port 0 picks a free port
 *   Region.Custom(server.domain)                 // "standin.test:<port>"
 *   server.site.id, server.site.apiKeyId(), ...  // credentials for SiteApiKey
 *   server.operator.acceptTicket(...)            // the operator side
 *   server.close()
 * The JVM needs -Djdk.net.hosts.file=<file naming the hosts below> at start; see prepareJvm().
 */
package com.zenrolix.standin

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.tls.HandshakeCertificates
import okhttp3.tls.HeldCertificate
import java.io.Closeable
import java.io.File
import java.io.FileOutputStream
import java.net.InetAddress
import java.security.KeyStore
import java.util.concurrent.CopyOnWriteArrayList

class StandInServer private constructor(requestedPort: Int) : Closeable {

    val state = StandInState()
    val operator = StandInOperator(this)
    internal val api = StandInApi(this)
    internal val connections = CopyOnWriteArrayList<PhoenixConnection>()
    /** The operator's ends of call signalling on engagement channels, one per namespace (StandInCall.kt). */
    internal val callEnds = listOf(
        OperatorCallEnd(this, "visitor-video", OperatorCallEnd::engagementVideo),
        // Live observation, after the cobra handshake: the operator offers nothing and asks for the visitor's window video.
        OperatorCallEnd(this, "visitor-screen-video") { obj("offer" to obj("video" to null, "audio" to null), "request" to obj("video" to true, "audio" to false)) },
    )

    private val web = MockWebServer()

    /** The port the server listens on. */
    val port: Int

    /** The value for `Region.Custom(domain)`: the base domain, with the port when it is not 443. */
    val domain: String

    /** The site made at start, with one site API key. */
    val site: Site

    /** The operator made at start; the operator-side calls use it unless told otherwise. */
    val defaultOperator: Operator

    /** The queue made at start (opened, text/audio/video). */
    val defaultQueue: Queue

    init {
        prepareJvm()
        web.useHttps(HandshakeCertificates.Builder().heldCertificate(certificate).build().sslSocketFactory(), false)
        web.protocols = listOf(Protocol.HTTP_1_1)
        web.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = route(request)
        }
        web.start(InetAddress.getByAddress("localhost", byteArrayOf(127, 0, 0, 1)), requestedPort)
        port = web.port
        domain = if (port == 443) BASE_DOMAIN else "$BASE_DOMAIN:$port"
        site = operator.createSite("Stand-in site")
        defaultOperator = operator.createOperator("Olivia Operator")
        defaultQueue = operator.createQueue(site.id, "Support").also { it.isDefault = true }
    }

    val apiBase: String get() = "https://api.$domain"

    internal fun channelUrl(engagement: Engagement) =
        "wss://api.$domain$ENGAGEMENT_SOCKET_PATH?topic=${engagement.topic}"

    override fun close() {
        connections.forEach { it.ws.close(1001, "server stopped") }
        // A socket whose client never answers the close keeps shutdown waiting; the server is stopped anyway.
        try { web.shutdown() } catch (e: java.io.IOException) { }
    }

    private fun route(request: RecordedRequest): MockResponse {
        val host = request.getHeader("Host")?.substringBefore(':')?.lowercase() ?: ""
        val url = request.requestUrl ?: return error(400, "bad request")
        return try {
            when {
                host == "pubsub.$BASE_DOMAIN" && url.encodedPath == PUBSUB_PATH -> upgrade(request, SocketKind.PUBSUB)
                host == "api.$BASE_DOMAIN" && url.encodedPath == ENGAGEMENT_SOCKET_PATH -> upgrade(request, SocketKind.ENGAGEMENT)
                host == "api.$BASE_DOMAIN" && url.encodedPath == INTERACTION_STATE_PATH -> upgrade(request, SocketKind.INTERACTIONS)
                host == "api.$BASE_DOMAIN" -> api.handle(request, url)
                host == "client-logger.$BASE_DOMAIN" -> api.handleLogs(request, url)
                host == "watchtower.$BASE_DOMAIN" -> MockResponse().setResponseCode(200)
                else -> error(404, "unknown host $host")
            }
        } catch (e: HttpError) {
            error(e.code, e.message ?: "", e.details)
        } catch (e: Exception) {
            error(400, "${e.javaClass.simpleName}: ${e.message}")
        }
    }

    private fun upgrade(request: RecordedRequest, kind: SocketKind): MockResponse {
        val token = request.requestUrl?.queryParameter("access_token")
        val visitor = synchronized(state) { state.visitorForToken(token) } ?: return error(403, "invalid access_token")
        return MockResponse().withWebSocketUpgrade(PhoenixConnection(this, kind, visitor.id))
    }

    // ---- pushes to the sockets ----

    /** Sends the visitor's whole state (`engagement`, `omniq`) as a `change` on `visitor_volatile:<id>`. */
    internal fun pushVisitorState(visitorId: String) = synchronized(state) {
        // Read and sent under the lock, so two pushes can't reach the socket older-state last.
        val payload = visitorStatePayload(visitorId) ?: return
        push("visitor_volatile:$visitorId", "change", payload)
    }

    /** Sends one event (with `event_type`) as a `change` on `visitor_volatile:<id>`. */
    internal fun pushVisitorEvent(visitorId: String, eventType: String, body: JsonObject) {
        body.addProperty("event_type", eventType)
        push("visitor_volatile:$visitorId", "change", body)
    }

    internal fun pushQueue(queue: Queue) {
        // The SDK matches a change to its watchers by `queue_id`.
        val payload = synchronized(state) { queue.toJson().apply { addProperty("queue_id", queue.id) } }
        connections.forEach { c -> if (c.watches("queue:${queue.id}")) c.send(null, null, "queue:multi", "change", payload) }
    }

    internal fun pushConference(conference: Conference, eventType: String) =
        push("conferences:${conference.id}", "change", synchronized(state) { conference.toEventJson(eventType) })

    internal fun pushEngagementChannel(engagement: Engagement, event: String, payload: JsonObject) =
        push(engagement.topic, event, payload)

    private fun push(topic: String, event: String, payload: JsonObject) {
        connections.forEach { c -> c.joinRefOf(topic)?.let { c.send(it.orNull(), null, topic, event, payload) } }
    }

    internal fun visitorStatePayload(visitorId: String): JsonObject? {
        val visitor = state.visitors[visitorId] ?: return null
        val mine = state.engagements.values.filter { it.visitorId == visitorId }
        val pending = state.secureMessages.filter { it.visitorId == visitorId }.lastOrNull()
            ?.takeIf { it.message.senderType == "visitor" }
        return obj(
            "engagement" to obj(
                "requests" to state.engagementRequests.values.filter { it.visitorId == visitorId }
                    .map { it.toJson(state.operators[it.operatorId]) },
                "engagements" to mine.filter { !it.ended }.map { it.toJson(channelUrl(it), state.operators[it.operatorId]) },
                "ended_engagements" to mine.filter { it.ended }.map { it.toEndedJson() },
                "unread_message_count" to visitor.unreadSecureMessages,
                "pending_secure_conversations" to listOfNotNull(pending?.let { mapOf("site_id" to visitor.siteId) }),
            ),
            "omniq" to obj(
                "queue_tickets" to state.tickets.values.filter { it.visitorId == visitorId }.map { it.toJson() },
            ),
        )
    }

    companion object {
        const val BASE_DOMAIN = "standin.test"
        const val PUBSUB_PATH = "/notifications/websocket"
        const val ENGAGEMENT_SOCKET_PATH = "/engagement-socket/websocket"
        const val INTERACTION_STATE_PATH = "/interaction-state/websocket"
        const val TRUST_STORE_PASSWORD = "standin"

        /** The host names the SDK derives from `Region.Custom`; all of them map to 127.0.0.1. */
        @JvmField
        val HOST_NAMES = listOf("api", "pubsub", "client-logger", "watchtower").map { "$it.$BASE_DOMAIN" }

        /** One certificate per JVM, so a trust store written once stays valid. */
        @JvmStatic
        val certificate: HeldCertificate by lazy {
            HeldCertificate.Builder()
                .commonName(BASE_DOMAIN)
                .apply { HOST_NAMES.forEach { addSubjectAlternativeName(it) } }
                .addSubjectAlternativeName("localhost")
                .build()
        }

        /** Starts a server on 127.0.0.1; port 0 takes a free port, 443 gives a domain without a port. */
        @JvmStatic
        @JvmOverloads
        fun start(port: Int = 0): StandInServer = StandInServer(port)

        /**
         * Makes this JVM reach and trust the server:
         * - writes a PKCS12 trust store holding the server certificate to the file named by
         *   `javax.net.ssl.trustStore` (default `target/standin/truststore.p12`) and sets the
         *   `javax.net.ssl.trustStore*` properties; this must run before the JVM's first TLS use;
         * - when `jdk.net.hosts.file` names a file, adds the host names (and localhost) to it;
         *   that property itself only works when given at JVM start;
         * - fails when the host names still do not resolve to 127.0.0.1.
         * Called by start(); callable earlier, e.g. before anything else touches TLS.
         */
        @JvmStatic
        @Synchronized
        fun prepareJvm() {
            val storePath = System.getProperty("javax.net.ssl.trustStore") ?: "target/standin/truststore.p12"
            val storeFile = File(storePath).absoluteFile
            storeFile.parentFile?.mkdirs()
            val store = KeyStore.getInstance("PKCS12").apply { load(null, null) }
            store.setCertificateEntry("standin", certificate.certificate)
            FileOutputStream(storeFile).use { store.store(it, TRUST_STORE_PASSWORD.toCharArray()) }
            System.setProperty("javax.net.ssl.trustStore", storeFile.path)
            System.setProperty("javax.net.ssl.trustStorePassword", TRUST_STORE_PASSWORD)
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12")

            System.getProperty("jdk.net.hosts.file")?.let { writeHostsFile(File(it)) }
            for (name in HOST_NAMES) {
                val resolved = runCatching { InetAddress.getByName(name) }.getOrNull()
                check(resolved?.isLoopbackAddress == true) {
                    "$name does not resolve to 127.0.0.1: start the JVM with -Djdk.net.hosts.file=<file> " +
                        "(stubs/server/standin.hosts lists the names)"
                }
            }
        }

        /** Adds the host names and localhost to a hosts file, keeping what it holds. */
        @JvmStatic
        fun writeHostsFile(file: File) {
            val lines = if (file.exists()) file.readLines().toMutableList() else mutableListOf()
            val known = lines.flatMap { it.substringBefore('#').trim().split(Regex("\\s+")).drop(1) }.toSet()
            (listOf("localhost") + HOST_NAMES).filter { it !in known }.forEach { lines.add("127.0.0.1 $it") }
            file.absoluteFile.parentFile?.mkdirs()
            file.writeText(lines.joinToString("\n", postfix = "\n"))
        }

        internal fun error(code: Int, message: String, details: String? = null) =
            MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json")
                .setBody(gson.toJson(obj("error" to message).apply { details?.let { addProperty("details", it) } }))
    }
}

/** [details] is the reason the SDK reads from a refusal (`"details"` in the body), where it reads one. */
internal class HttpError(val code: Int, message: String, val details: String? = null) : RuntimeException(message)

internal enum class SocketKind { PUBSUB, ENGAGEMENT, INTERACTIONS }

/** A join reference that may be JSON null. */
internal class JoinRef(val value: String?) {
    fun orNull() = value
}

/**
 * One Phoenix socket (serializer 2.0.0: each frame is `[join_ref, ref, topic, event, payload]`).
 * Heartbeats and joins get `phx_reply`; pushes on joined topics go to the API.
 */
internal class PhoenixConnection(
    private val server: StandInServer,
    private val kind: SocketKind,
    val visitorId: String,
) : WebSocketListener() {
    lateinit var ws: WebSocket
    private val joined = java.util.concurrent.ConcurrentHashMap<String, JoinRef>()
    private val watched = java.util.concurrent.CopyOnWriteArraySet<String>()

    fun joinRefOf(topic: String): JoinRef? = joined[topic]
    fun watches(queueTopic: String) = joined.containsKey("queue:multi") && queueTopic in watched

    override fun onOpen(webSocket: WebSocket, response: Response) {
        ws = webSocket
        server.connections.add(this)
    }

    override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
        server.connections.remove(this)
        webSocket.close(1000, null)
    }

    override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
        server.connections.remove(this)
    }

    override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
        server.connections.remove(this)
    }

    fun send(joinRef: String?, ref: String?, topic: String, event: String, payload: JsonElement) {
        val frame = JsonArray().apply {
            add(joinRef?.let { com.google.gson.JsonPrimitive(it) } ?: JsonNull.INSTANCE)
            add(ref?.let { com.google.gson.JsonPrimitive(it) } ?: JsonNull.INSTANCE)
            add(topic); add(event); add(payload)
        }
        ws.send(gson.toJson(frame))
    }

    private fun reply(joinRef: String?, ref: String?, topic: String, ok: Boolean, response: JsonObject = JsonObject()) =
        send(joinRef, ref, topic, "phx_reply", obj("status" to if (ok) "ok" else "error", "response" to response))

    override fun onMessage(webSocket: WebSocket, text: String) {
        val frame = JsonParser.parseString(text).asJsonArray
        fun at(i: Int) = frame[i].takeUnless { it.isJsonNull }?.asString
        val joinRef = at(0)
        val ref = at(1)
        val topic = at(2) ?: return
        val event = at(3) ?: return
        val payload = frame[4].takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject()

        when {
            topic == "phoenix" && event == "heartbeat" -> reply(null, ref, topic, true)
            event == "phx_join" -> join(joinRef, ref, topic)
            event == "phx_leave" -> {
                joined.remove(topic)
                reply(joinRef, ref, topic, true)
                send(joinRef, joinRef, topic, "phx_close", JsonObject())
            }
            !joined.containsKey(topic) -> reply(joinRef, ref, topic, false, obj("reason" to "unmatched topic"))
            topic == "queue:multi" && event == "watch" -> {
                val topics = payload.getAsJsonArray("topics")?.map { it.asString }.orEmpty()
                watched.clear(); watched.addAll(topics)
                reply(joinRef, ref, topic, true)
                val queues = synchronized(server.state) {
                    topics.mapNotNull { server.state.queues[it.removePrefix("queue:")] }
                }
                queues.forEach { server.pushQueue(it) }
            }
            kind == SocketKind.ENGAGEMENT -> {
                val id = topic.removePrefix("engagement:")
                val ok = server.api.onEngagementChannelEvent(id, event, payload)
                reply(joinRef, ref, topic, ok)
                if (ok) server.operator.engagement(id)?.let { e -> server.callEnds.forEach { it.onEvent(e, event, payload) } }
            }
            else -> reply(joinRef, ref, topic, true)
        }
    }

    private fun join(joinRef: String?, ref: String?, topic: String) {
        val allowed = synchronized(server.state) {
            val st = server.state
            when (kind) {
                SocketKind.PUBSUB -> topic == "visitor_volatile:$visitorId" || topic == "queue:multi" ||
                    (topic.startsWith("conferences:") && st.engagements.values.any {
                        it.visitorId == visitorId && it.conference?.id == topic.removePrefix("conferences:")
                    })
                SocketKind.ENGAGEMENT -> st.engagements[topic.removePrefix("engagement:")]
                    ?.let { it.visitorId == visitorId && !it.ended } == true
                SocketKind.INTERACTIONS -> topic == "interactions"
            }
        }
        if (!allowed) {
            reply(joinRef, ref, topic, false, obj("reason" to "unauthorized"))
            return
        }
        joined[topic] = JoinRef(joinRef)
        reply(joinRef, ref, topic, true)
        when {
            topic.startsWith("visitor_volatile:") -> server.pushVisitorState(visitorId)
            topic.startsWith("conferences:") -> synchronized(server.state) {
                server.state.engagements.values.firstNotNullOfOrNull { e -> e.conference?.takeIf { it.id == topic.removePrefix("conferences:") } }
            }?.let { server.pushConference(it, "conference.state") }
        }
    }
}
