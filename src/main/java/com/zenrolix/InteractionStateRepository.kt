/*
 * Publishes a map of interaction states, keyed by string, as a StateFlow that is built from a
 * chain of nested streams. The feature flag is checked once; if it is on, each change in network
 * connectivity switches a subscription to the visitor stream on or off. Each visitor opens an
 * interaction-state channel, each "full" event's "state" object is parsed into the map, and each
 * stage cancels the stage below it when a newer value arrives. awaitParticipantContext reads this
 * flow to wait until the visitor's own participant context shows up.
 */
package com.zenrolix

import com.zenrolix.androidsdk.GliaException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.transform
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.rx3.asFlow
import kotlinx.coroutines.withTimeout
import kotlin.time.Duration

internal class InteractionStateRepository @JvmOverloads constructor(
    private val source: VisitorChatController,
    internal val engagement: ConfigHolder,
    private val featureFlags: FeatureFlagSource,
    scope: CoroutineScope = CoroutineScope(Dispatchers.Default + SupervisorJob()),
) : Waitable {

    /**
     * Collection starts eagerly at construction and the value begins as an empty map; if the gate
     * is off, the upstream emits nothing and the state stays empty.
     */
    val state: StateFlow<Map<String, InteractionState>> = flow {
        if (isInteractionGateEnabled()) {
            emitAll(
                source.sdkSession.networkTracker.state.asFlow()
                    .map { it.isConnected }
                    .distinctUntilChanged()
                    .catch { Logger.d("InteractionState") { "Namespace uncertainty (interactionState/others will be omitted): $it" } },
            )
        }
    }
        .transformLatest { enabled ->
            if (enabled) {
                // A new visitor cancels the previous visitor's channel, and an error from the
                // visitor stream ends this inner flow without emitting anything.
                emitAll(
                    source.visitorObservable.asFlow()
                        .catch { emitAll(emptyFlow()) }
                        .transformLatest { engagementBundle -> emitAll(namespaces(engagementBundle)) },
                )
            } else {
                // On disconnect, transformLatest has already cancelled the visitor subscription,
                // so the state keeps its last map until connectivity returns.
                emitAll(emptyFlow())
            }
        }
        .transformLatest { bundle -> emitAll(bundle.config.subscribeFlow("full")) }
        .transform { event -> event.optJSONObject("state")?.let { InteractionStateParser(this).emit(it) } }
        .catch { Logger.e(this, "Interaction-state full event handling failed", it) }
        .stateIn(scope, SharingStarted.Eagerly, initialValue = emptyMap())

    override suspend fun awaitParticipantContext(timeout: Duration): OwnParticipantContext =
        try {
            // A StateFlow replays its current value, so a context that is already present returns
            // at once; otherwise this suspends until a later map yields one.
            withTimeout(timeout) {
                state
                    .filter { ownParticipantCtx(it) != null }
                    .first()
                    .let { ownParticipantCtx(it)!! }
            }
        } catch (_: TimeoutCancellationException) {
            // The timeout is reported to callers as an internal-error GliaException instead of a
            // cancellation.
            throw GliaException(
                "Current interaction participant context is unavailable.",
                GliaException.Cause.INTERNAL_ERROR,
            )
        }

    // The interaction-state channel of one visitor; setup failures are logged and end the flow.
    private fun namespaces(visitor: VisitorInternal): Flow<ConfigHolder2> =
        flow { InteractionStateConnector(visitor, engagement).connect(this) }
            .catch { Logger.e(this, "Interaction-state socket/channel setup failed", it) }

    // The first interaction whose own participant is still active, as ActiveChatFilterCollector picks it.
    private suspend fun ownParticipantCtx(state: Map<String, InteractionState>): OwnParticipantContext? {
        var context: OwnParticipantContext? = null
        // The collector reports through this lambda; if it never calls it, the result stays null
        // and the caller keeps waiting.
        ActiveChatFilterCollector { context = it }.emit(state)
        return context
    }

    // Logs and returns whether the interaction API is enabled by the connectors flag.
    suspend fun isInteractionGateEnabled(): Boolean {
        val enabled = featureFlags.isFeatureEnabled()
        Logger.i(this) { "Interaction API gate (connectors flag)=$enabled" }
        return enabled
    }
}
