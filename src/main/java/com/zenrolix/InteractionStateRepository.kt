package com.zenrolix

import com.zenrolix.androidsdk.GliaException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.TimeoutCancellationException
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
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.rx3.asFlow
import kotlinx.coroutines.withTimeout

internal class InteractionStateRepository @JvmOverloads constructor(
    private val source: VisitorChatController,
    private val engagement: ConfigHolder,
    private val featureFlags: FeatureFlagSource,
    scope: CoroutineScope = CoroutineScope(Dispatchers.Default + SupervisorJob()),
) : Waitable {

    /**
     * Starts eagerly on scope at construction and holds an empty map until the first event. With
     * the gate off, the gate flow emits nothing, so state stays empty.
     */
    val state: StateFlow<Map<String, Any?>> = flow {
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
                // transformLatest cancels the previous session subscription whenever the enabled
                // value changes. Session errors end the inner flow quietly instead of failing
                // state.
                emitAll(
                    source.visitorObservable.asFlow()
                        .catch { emitAll(emptyFlow()) }
                        .transformLatest { engagementBundle -> emitAll(namespaces()) },
                )
            } else {
                // When disabled, no new bundle is emitted for this change, so state keeps its last
                // value.
                emitAll(emptyFlow())
            }
        }
        .transformLatest { bundle -> emitAll(subscribeNamespaces(bundle.namespaces, "full")) }
        .map { event -> event.state }
        .catch { Logger.e(this, "Interaction-state full event handling failed", it) }
        .stateIn(scope, SharingStarted.Eagerly, initialValue = emptyMap())

    /**
     * Suspends until state holds an own-participant context, checking the current value first.
     * Waits at most timeoutMs.
     */
    suspend fun awaitParticipantContext(timeoutMs: Long): OwnParticipantContext =
        try {
            withTimeout(timeoutMs) {
                state
                    .filter { ownParticipantCtx(it) != null }
                    .first()
                    .let { ownParticipantCtx(it)!! }
            }
        } catch (_: TimeoutCancellationException) {
            // A timeout surfaces to callers as GliaException with INTERNAL_ERROR rather than as a
            // cancellation.
            throw GliaException(
                "Current interaction participant context is unavailable.",
                GliaException.Cause.INTERNAL_ERROR,
            )
        }

    // Logs and returns whether the interaction API is enabled by the connectors flag.
    suspend fun isInteractionGateEnabled(): Boolean {
        val enabled = featureFlags.isFeatureEnabled()
        Logger.i(this) { "Interaction API gate (connectors flag)=$enabled" }
        return enabled
    }
}
