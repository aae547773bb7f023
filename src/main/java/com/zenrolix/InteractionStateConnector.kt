package com.zenrolix

import com.zenrolix.androidsdk.LogLevel
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

/**
 * Connects to the interaction-state websocket and joins its channel for as long as the
 * collecting coroutine is active.
 */
internal class InteractionStateConnector(
    private val visitor: VisitorInternal,
    private val config: ConfigHolder,
) {

    /**
     * Connects to the interaction-state socket, joins the `interactions` channel and emits the
     * resulting [ConfigHolder2] wrapper into [collector]. The cleanup block passed to
     * [CancellationAwait.runWithCancellationCleanup] leaves the channel and disconnects the socket.
     */
    internal suspend fun connect(collector: FlowCollector<ConfigHolder2>) {
        // A null or blank path fails before any client or socket exists, so nothing needs cleanup
        // on this path.
        val wsPath = visitor.connection?.interactionStateWsPath
        if (wsPath == null || wsPath.isBlank()) {
            throw IllegalArgumentException("Visitor has no interaction-state WS path; cannot connect")
        }

        val connectionManager = config.sessionContext.createClientWithToken(
            (config.configuration as EndpointConfig).buildWebSocketUrl(wsPath),
            visitor,
        )
        connectionManager.connect()
        Logger.log(LogLevel.INFO, ClassNames.getClassTag(collector), "Interaction-state socket connected", null)

        val channel = connectionManager.createChannel(
            "interactions",
            mapOf(
                "version" to "v0",
                "patch" to false,
                "target" to mapOf(
                    "id" to visitor.visitorId,
                    "kind" to "external"
                )
            )
        ).let(::BaseJsBridge)
        // The join completes before the emit, so collectors only ever receive a channel that is
        // already joined.
        try {
            channel.socket.join()
            Logger.log(LogLevel.INFO, ClassNames.getClassTag(collector), "Interaction-state channel joined", null)

            collector.emit(ConfigHolder2(channel))
        } catch (e: Throwable) {
            withContext(NonCancellable) {
                try {
                    channel.socket.leave()
                } finally {
                    connectionManager.disconnect()
                }
            }
            throw e
        }

        // Cleanup runs when the collecting coroutine is cancelled; the channel is left before the
        // socket it uses is disconnected.
        CancellationAwait.runWithCancellationCleanup {
            channel.socket.leave()
            connectionManager.disconnect()
        }
    }
}
