/*
 * Builds the engagement, queue ticket and chat message streams and registers each under its
 * Glia.Events name when constructed. The engagement stream turns repository updates into
 * OmnicoreEngagement objects, cleans up the previous one whenever a new one arrives, and runs even
 * without subscribers. Chat messages are merged from several sources, then filtered, logged and
 * deduplicated. isLatestMessage advances the shared latestTimestamp atomically.
 */
package com.zenrolix

import com.zenrolix.androidsdk.Engagement
import com.zenrolix.androidsdk.Glia
import com.zenrolix.androidsdk.chat.ChatMessage
import com.zenrolix.androidsdk.internal.SdkComponents
import com.zenrolix.androidsdk.omnicore.OmnicoreEngagement
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.rx3.asObservable

/**
 * A stream for receiving news about ongoing engagements.
 */
internal class EngagementStream(
    @JvmField val core: EventMarker,
    @JvmField val state: SdkComponents,
    visitorSession: CoroutineSessionManager,
    @JvmField val services: ChannelFactory
) {
    @JvmField
    val lock = Any()

    /**
     * Holds the observables registered in init, keyed by event name.
     */
    val streams = SubscriptionRegistry()
    /**
     * Starts at zero, so the first message with a non-negative timestamp always counts as latest.
     * Glia sets it to the time of a CHAT_MESSAGE subscription, so older messages are not delivered.
     */
    val latestTimestamp = AtomicLong(0L)

    init {
        streams.registerObservable(
            Glia.Events.ENGAGEMENT.name,
            engagementObservable()
        )
        streams.registerObservable(
            Glia.Events.QUEUE_TICKET.name,
            visitorSession.stateUpdates
        )
        // Each of the three site sources keeps one event id and extracts its JSON. The
        // repository's shared events join after the JSON mappers, so they skip them. The
        // repository is read once, under state's lock, at construction. A new ChatMessageFilter is
        // made for every message, and distinctUntilChanged drops only consecutive equal messages.
        streams.registerObservable(
            Glia.Events.CHAT_MESSAGE.name,
            Observable.merge(
                state.siteEngagement.events.filter(
                    EventIdPredicate(
                        ChatState.ChatEvent.QUEUED_MESSAGE_CREATED
                    )
                ).map(
                    EventJsonExtractor(
                        ChatState.ChatEvent.QUEUED_MESSAGE_CREATED
                    )
                ),
                state.siteEngagement.events.filter(
                    EventIdPredicate(
                        ChatState.ChatEvent.SYSTEM_MESSAGE
                    )
                ).map(
                    EventJsonExtractor(
                        ChatState.ChatEvent.SYSTEM_MESSAGE
                    )
                ),
                state.siteEngagement.events.filter(
                    EventIdPredicate(
                        ChatState.ChatEvent.CHAT_MESSAGE
                    )
                ).map(
                    EventJsonExtractor(
                        ChatState.ChatEvent.CHAT_MESSAGE
                    )
                )
            ).map(
                JsonToEngagementMapper.instance
            ).map(
                SessionStateMapper.instance
            ).mergeWith(
                synchronized(state) { state.engagementRepository }.sharedEvents.asObservable()
            ).filter { message ->
                ChatMessageFilter(
                    this
                ).test(message)
            }.doOnNext { message ->
                MessageReceivedLogger.instance.accept(message)
            }.distinctUntilChanged()
        )
    }

    /**
     * Returns true when the message is not older than any message seen before.
     */
    fun isLatestMessage(message: ChatMessage): Boolean {
        // accumulateAndGet stores the larger value and returns it. With 100 stored, a message at
        // 90 yields 100, so false, and one at 100 yields 100, so true; equal timestamps count as
        // latest.
        return message.timestamp == latestTimestamp.accumulateAndGet(message.timestamp) { a, b -> a.coerceAtLeast(b) }
    }

    @Suppress("DEPRECATION", "UNCHECKED_CAST")
    private fun engagementObservable(): Observable<OmnicoreEngagement> {
        // Inside this scope, `this` is the engagement manager, so the stream itself is reached as
        // this@EngagementStream.
        val observable = with(state.engagementManager) {
            repository.updates
                .filter(EngagementPredicate.INSTANCE)
                .map(EngagementExtractor.instance)
                .map { json -> SiteQueryMapper(this).apply(JsonParseFunction.instance.apply(json) as EngagementStateSnapshot) }
                .flatMap { list -> ListToObservable.INSTANCE.apply(list) as Observable<EngagementInternal> }
                .distinctUntilChanged { internal -> ChannelPayloadMapper.INSTANCE.apply(internal) }
                .replay(1)
                .refCount()
                .filter(ActiveStatePredicate.INSTANCE)
                .map { internal -> OmnicoreEngagementFactory(this@EngagementStream).apply(internal) as OmnicoreEngagement }
                .scan { engagement: OmnicoreEngagement, replacement: OmnicoreEngagement ->
                    engagement.cleanUp()
                    // The first engagement passes scan unchanged, and each later one cleans up the
                    // engagement it replaces.
                    replacement
                }
                .switchMap { engagement -> EngagementMergeFunction(this@EngagementStream).apply(engagement) as Observable<Any> }
                .replay(1)
        }
        // Connecting now starts the upstream chain without waiting for subscribers, and replay(1)
        // gives each later subscriber the latest value first.
        observable.connect()
        return observable
            .filter(NotCurrentPredicate(this))
            .cast(OmnicoreEngagement::class.java)
    }

    /**
     * Emits the lock object once, after the engagement reports END, then completes. Nothing is
     * emitted before that event.
     */
    fun endEngagement(engagement: OmnicoreEngagement): Observable<Any> {
        return Completable.create { emitter ->
            engagement.on(Engagement.Events.END) {
                emitter.onComplete()
            }
        }.toSingleDefault(lock)
            .toObservable()
    }
}
