package com.zenrolix

import androidx.annotation.VisibleForTesting
import com.zenrolix.androidsdk.LogLevel
import com.zenrolix.telemetry_lib.EventAttribute
import com.zenrolix.telemetry_lib.GliaLogger
import com.zenrolix.telemetry_lib.LogEvents
import com.google.gson.Gson
import java.net.URL
import okhttp3.Response
import org.phoenixframework.Socket

/**
 * Implements [ConnectionManager] interface to allow to manage connection and
 * channels in phoenix environment.
 *
 * Currently wraps "org.phoenixframework.Socket" as a Phoenix client and provide SDK's interface.
 */
internal class PhoenixSocketClient(
    private val gson: Gson,
    private val socket: Socket,
    private val errorTracker: ErrorTracker = ErrorTracker(),
) : ConnectionManager {

    /**
     * Read from the socket on every access and attached to each connection log entry.
     */
    @VisibleForTesting
    internal val endpoint: URL
        get() = socket.endpointUrl

    /**
     * @param gson [Gson] serializer/deserializer
     * @param socketEndpoint phoenix socket endpoint URI
     * @param params param generator for phoenix channels
     * @param errorTracker [ErrorTracker] error tracking utility for silencing repetitive errors
     */
    constructor(
        gson: Gson,
        socketEndpoint: String,
        params: () -> Map<String, Any>,
        errorTracker: ErrorTracker = ErrorTracker(),
    ) : this(
        gson = gson,
        socket = Socket(socketEndpoint, params),
        errorTracker = errorTracker,
    )

    init {
        // The delay between reconnect attempts grows with the attempt count through the shared
        // default backoff.
        socket.reconnectAfterMs = { tries -> reconnectDelayMs(tries) }
        //Disable phoenix internal logging
        socket.logger = null
        // Listeners are registered once here, so every connect and reconnect reports through the
        // same handlers.
        registerListeners()
    }

    override fun isConnected() = socket.isConnected

    override fun createChannel(topic: String, params: Map<*, *>) =
        PhoenixChannelClient(gson, socket.channel(topic, params as Map<String, Any>))

    override fun disconnect() = socket.disconnect()

    override fun connect() {
        GliaLogger.d(
            LogEvents.CORE_SDK_SOCKET_CONNECTING,
            attributes = mapOf(EventAttribute.SocketUrl to endpoint.toString())
        )
        socket.connect()
    }

    private fun registerListeners() {
        socket.onError(::onConnectError)
        socket.onOpen(::onConnected)
        socket.onClose(::onDisconnected)
    }

    private fun onConnectError(e: Throwable, response: Response?) {
        GliaLogger.w(
            LogEvents.CORE_SDK_SOCKET_CONNECTING,
            "Error connecting to socket",
            e,
            mapOf(EventAttribute.SocketUrl to endpoint.toString())
        )
        // Repeated failures of the same kind during reconnect attempts are logged only once
        // through the tracker.
        errorTracker.reportError(e)
    }

    private fun onConnected() {
        GliaLogger.d(
            LogEvents.CORE_SDK_SOCKET_CONNECTED,
            attributes = mapOf(EventAttribute.SocketUrl to endpoint.toString())
        )
        ClassNames.getClassTag(this)
        // A successful connection resets the tracker, so the next failure of any kind is reported
        // again.
        errorTracker.seenErrors.clear()
    }

    private fun onDisconnected() {
        GliaLogger.d(
            LogEvents.CORE_SDK_SOCKET_DISCONNECTED,
            attributes = mapOf(EventAttribute.SocketUrl to endpoint.toString())
        )
    }

    /**
     * Error tracking utility that will silence repetitive error reports
     */
    class ErrorTracker(@VisibleForTesting val seenErrors: MutableSet<String> = mutableSetOf()) {

        /**
         * Report the given exception to the logger.
         *
         * The reporting is silent if the same exception was reported before. The set of seen errors
         * gets cleared once the socket connects.
         */
        fun reportError(e: Throwable) {
            // Errors are keyed by exception class name only. Two IOExceptions with different
            // messages count as one.
            val name = e::class.java.simpleName
            // add returns false for a name already in the set, which silences the report.
            val notSeenThisErrorBefore = seenErrors.add(name)

            if (notSeenThisErrorBefore) {
                val classTag = ClassNames.getClassTag(this@ErrorTracker)
                val msg = "Phoenix Channels error: $name: ${e.message}"
                Logger.log(LogLevel.WARN, classTag, msg, null)
            }
        }
    }

    companion object {
        /**
         * Time interval between socket reconnection attempts
         */
        private fun reconnectDelayMs(tries: Int) = ExponentialBackoff.DEFAULT.nextDelay(tries.toLong())
    }
}
