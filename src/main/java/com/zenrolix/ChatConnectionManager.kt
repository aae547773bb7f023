/*
 * Builds a chain of three shared flows: a socket client for each visitor, a room channel for the
 * current engagement room on that socket, and the interaction entries read from that channel. Each
 * stage uses transformLatest, so a new upstream value cancels the previous inner block. That block
 * has handed its disconnect or leave call to CancellationAwait.runWithCancellationCleanup. A
 * socket is only built when the web chat flag is on. Its client gets a ticket fetcher that fetches
 * a fresh auth ticket on each later call.
 */
package com.zenrolix

import com.zenrolix.androidsdk.LogLevel
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.rx3.asFlow
import kotlinx.coroutines.rx3.await

/**
 * Provides the chat socket, the room channel and the interaction entries received on it.
 * Each stage is shared so that several collectors reuse one connection. When a stage is
 * cancelled, the room channel is left and the socket is disconnected.
 */
internal class ChatConnectionManager @JvmOverloads constructor(
    engagementController: EngagementController,
    private val engagements: VisitorChatController,
    val ticketService: SessionRepository2,
    private val roomService: PhoenixClientFactory,
    private val featureFlags: FeatureFlagSource,
    scope: CoroutineScope = CoroutineScope(Dispatchers.Default + SupervisorJob()),
) {
    /**
     * When the flag is off, the upstream completes without emitting, so no socket is ever made.
     * WhileSubscribed(5_000) keeps the upstream alive for five seconds after the last collector
     * leaves, so a quick resubscribe reuses the connection.
     */
    private val socketFlow: SharedFlow<EmitterRequestHandler> = flow {
        if (isWebChatEnabled()) {
            emitAll(engagements.visitorObservable.asFlow())
        }
    }.catch { Logger.instance.logError(ClassNames.getClassTag(this), "WCC visitor stream failed; socket will not be established", it) }
        .transformLatest { visitor ->
            val socket = createSocket(visitor)
            Logger.instance.log(LogLevel.INFO, ClassNames.getClassTag(this), "WCC socket client created", null)
            // Connecting before emit means downstream stages only receive a client that has
            // started connecting.
            socket.client.connect()
            emit(socket)
            // Keeps this block suspended, and the socket open, until a new visitor arrives or
            // sharing stops.
            CancellationAwait.runWithCancellationCleanup { socket.client.disconnect() }
        }.catch { Logger.instance.logError(ClassNames.getClassTag(this), "WCC creating socket failed", it) }
        .shareIn(scope, SharingStarted.WhileSubscribed(5_000), replay = 0)

    /**
     * The first room of the current engagement selects the channel. distinctUntilChanged prevents
     * a rejoin when the engagement updates but its room id does not. replay = 1 lets late
     * collectors get the session that is already joined.
     */
    val roomFlow: SharedFlow<DefaultSessionHandler> = socketFlow
        .transformLatest { socket ->
            emitAll(
                engagementController.observeCurrentEngagement()
                    .asFlow()
                    .catch { Logger.instance.logError(ClassNames.getClassTag(this), "WCC engagement stream failed; room channel will not be joined", it) }
                    .map { it.orElse(null)?.rooms?.firstOrNull()?.id }
                    .distinctUntilChanged()
                    .map { roomId -> roomId to socket }
            )
        }
        .transformLatest { (roomId, socket) ->
            // Without an engagement room the previous room channel is left and none is joined.
            if (roomId == null) return@transformLatest
            // For room id 42 the topic is "room:42".
            val session = DefaultSessionHandler(socket.client.createChannel("room:$roomId", emptyMap<String, Any>()))
            Logger.instance.log(LogLevel.INFO, ClassNames.getClassTag(this), "WCC channel created for room", null)

            session.socket.join()
            emit(session)
            CancellationAwait.runWithCancellationCleanup { session.socket.leave() }
        }.shareIn(scope, SharingStarted.WhileSubscribed(), replay = 1)

    /**
     * Entries arrive either singly or inside batch payloads. Payloads that are not
     * InteractionEntry are dropped. distinctUntilChangedBy sits outside transformLatest, so it
     * drops an entry whose entryId matches the one just emitted, even across a room switch;
     * non-adjacent repeats pass.
     */
    val ticketFlow: SharedFlow<InteractionEntry> = roomFlow
        .transformLatest { session ->
            val entries = session.subscribeFlow("interaction_entry")
            val batches = session.subscribeFlow("interaction_entries")
            // A batch payload that is not Iterable yields nothing.
            val comboEntries = flow {
                batches.collect { batch ->
                    (batch as? Iterable<*>)?.forEach { emit(it) }
                }
            }
            emitAll(
                merge(entries, comboEntries)
                    .mapNotNull { it as? InteractionEntry }
            )
        }.distinctUntilChangedBy { it.entryId }
        .shareIn(scope, SharingStarted.WhileSubscribed())

    /**
     * Read on every fresh start of the socket upstream, so a flag change takes effect on the next
     * subscription.
     */
    suspend fun isWebChatEnabled(): Boolean {
        val connectorsEnabled = featureFlags.isFeatureEnabled()
        Logger.instance.log(
            LogLevel.INFO,
            ClassNames.getClassTag(this),
            "Web chat connectors flag=$connectorsEnabled",
            null
        )
        return connectorsEnabled
    }

    /**
     * A failed ticket request throws here, and the second catch in socketFlow logs it, which ends
     * the socket stream.
     */
    private suspend fun createSocket(visitor: VisitorInternal): EmitterRequestHandler {
        val response = ticketService.api
            .createAuthTicket(visitor.accessTokenData)
            .flatMap(ResultConverter.instance::toSingle)
            .await()

        val ticketRef = AtomicReference(response.authTicket)
        // The first connect uses the ticket fetched above; reconnects fetch a fresh one.
        val firstConnect = AtomicBoolean(true)
        val ticketFetcher = {
            if (firstConnect.compareAndSet(true, false)) {
                response.authTicket
            } else {
                val result = runCatching {
                    // runBlocking blocks whichever thread invokes the fetcher until the new ticket
                    // arrives or the request fails.
                    runBlocking {
                        ticketService.api
                            .createAuthTicket(visitor.accessTokenData)
                            .flatMap(ResultConverter.instance::toSingle)
                            .await()
                            .authTicket
                    }
                }
                // Stores the new ticket so that a later failed refetch can fall back to it.
                result.onSuccess { ticketRef.set(it) }
                result.onSuccess { Logger.instance.log(LogLevel.INFO, ClassNames.getClassTag(this), "Successfully refreshed WCC ticket", null) }

                result.getOrElse {
                    Logger.instance.log(
                        LogLevel.WARN,
                        ClassNames.getClassTag(this),
                        "WCC ticket refetch failed on reconnect (error=${it::class.simpleName}); reusing last-known ticket",
                        null
                    )
                    // Returns the last ticket stored, which is the initial one if no refetch has
                    // succeeded yet.
                    ticketRef.get()
                }
            }
        }
        val client = roomService.createClient(response.baseUrl, ticketFetcher)
        // The visitor id travels with the client so that later stages can use it.
        return EmitterRequestHandler(client, visitor.visitorId)
    }

}
