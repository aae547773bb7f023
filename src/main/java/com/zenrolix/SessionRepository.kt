/*
 * Wraps session REST calls and the live message stream behind suspend functions and one shared
 * flow. Rx Singles from the API are passed through a result-mapping function and awaited, so any
 * error the Single carries is thrown to the caller. The shared event flow collects the
 * connection's ticket flow only while it has subscribers, with a sampling job running alongside.
 * Entry acknowledgement resolves the visitor first, then submits, and logs instead of throwing on
 * failure.
 */
package com.zenrolix

import com.zenrolix.androidsdk.chat.ChatMessage
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.rx3.await
import kotlinx.coroutines.SupervisorJob
import java.util.concurrent.CancellationException
import retrofit2.adapter.rxjava3.Result

/**
 * The default scope pairs a SupervisorJob with Dispatchers.IO, so one failing child coroutine does
 * not cancel the others sharing that scope.
 */
internal class SessionRepository @JvmOverloads constructor(
    chatConnectionManager: ChatConnectionManager,
    private val store: FileUploader,
    internal val cache: FileDownloader,
    val api: SessionRepository2,
    private val tokenSource: ChatState,
    private val settings: DeliveryConfirmation,
    private val config: FileUploadSender,
    scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO),
    internal val timeoutMillis: Long = 3000,
) {
    internal val eventFlow = chatConnectionManager.ticketFlow

    /**
     * channelFlow makes the sampling coroutine a child of the producer, so it is cancelled
     * together with collection, and WhileSubscribed stops both as soon as the last subscriber
     * leaves.
     */
    val sharedEvents = channelFlow<ChatMessage> {
        launch {
            sampleEvents(this@SessionRepository)
        }
            // This call suspends until the upstream completes or sharing stops, forwarding each
            // message through a collector that wraps this producer scope.
            WrappedFlow(eventFlow).collect(ChatMessageCollector2(this))
    }.shareIn(scope, SharingStarted.WhileSubscribed())

    /**
     * Fetches up to 1000 entries of the interaction in ascending order.
     */
    @Suppress("UNCHECKED_CAST")
    suspend fun fetchAscending(token: BearerToken, interactionId: String): List<InteractionEntry> {
        // Only one request is made, so an interaction with more than 1000 entries yields just the
        // first 1000 in ascending order.
        return api.api.getInteractionEntries(token, interactionId, 1000, SortOrder.ASCENDING, null)
            .flatMap(ResultToValueMapper(ResultConverter.instance) as Function<Result<EntriesPage>, Single<EntriesPage>>)
            .await()
            .items
    }

    /**
     * Fetches the 6 most recent participants and returns them oldest first.
     */
    @Suppress("UNCHECKED_CAST")
    suspend fun fetchDescending(token: BearerToken, accountId: String): List<InteractionParticipant> {
        // With participants P1 to P9 in chronological order, the descending request returns P9
        // down to P4, and reversed() hands back P4 to P9.
        return api.api.getParticipants(token, accountId, 6, ListOrder.DESCENDING, "(principal,interaction(id),joined_at)")
            .flatMap(ResultToBodyMapper(ResultConverter.instance) as Function<Result<ParticipantsPage>, Single<ParticipantsPage>>)
            .await()
            .items
            .reversed() // Requested newest first; reverse for chronological order (oldest first)
    }

    /**
     * Resolves the visitor on every call and passes its access token data along with the entry's
     * interaction, room and entry ids.
     */
    suspend fun acknowledgeEntry(entry: InteractionEntry) {
        try {
            val visitor = tokenSource.visitorSource.visitor().await()
            api.submitRequest(visitor.accessTokenData, entry.interactionId, entry.roomId, entry.entryId)
            ClassNames.getClassTag(this)
        } catch (ce: CancellationException) {
            // Cancellation is ignored here
        } catch (e: Throwable) {
            // Any other failure, whether from the visitor lookup or the request, is logged under
            // the class tag and not rethrown, so callers never see acknowledgement errors.
            val tag = ClassNames.getClassTag(this)
            Logger.instance.error(tag, "WCC entry-received ack failed", e)
        }
    }
}
