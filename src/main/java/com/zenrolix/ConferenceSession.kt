/*
 * Follows one engagement by its id through a stream of engagement lists, resolves each distinct
 * version through the repository, and keeps a connection handler matched to the engagement's
 * sanitized URL. engagementStream is the hub: it starts with the constructor engagement, records
 * each resolved value in currentEngagement, and ends when the id drops out of a list or dispose
 * completes stopSignal. The init block subscribes to it to log errors, fetch a handler per URL
 * into engagementSubject, reconnect that handler when the network returns, and log transfer
 * telemetry. dispose ends these streams and disconnects the last handler.
 */
package com.zenrolix

import android.net.Uri
import com.zenrolix.androidsdk.NetworkState
import com.zenrolix.androidsdk.engagement.EngagementState
import com.zenrolix.telemetry_lib.EventAttribute
import com.zenrolix.telemetry_lib.GliaLogger
import com.zenrolix.telemetry_lib.LogEvents
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.functions.Predicate
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.CompletableSubject
import java.util.Optional
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.rx3.rxSingle

internal class ConferenceSession(
    engagement: EngagementInternal,
    engagements: Observable<List<EngagementInternal>>,
    endedEngagements: Observable<List<EndedEngagement>>,
    marker: Marker,
    @JvmField val repository: AwaitableResultSource,
    networkStates: Observable<NetworkState>,
) {

    /**
     * Collects the four init subscriptions so dispose can drop them together; dispose reads value,
     * which creates the container if it was never made.
     */
    private val disposables = lazy { CompositeDisposable() }

    /**
     * Reflects the latest engagement stored by StoreCurrentConsumer, and the constructor
     * engagement until the first resolved value arrives.
     */
    val engagementId: String
        get() = currentEngagement.get().engagementId

    private val currentEngagement = AtomicReference(engagement)

    /**
     * Holds the latest handler fetched for the current URL; adapterUpdates and dispose read its
     * value to disconnect the previous one, and reconnects and engagementReplay receive the held
     * handler on subscription.
     */
    private val engagementSubject = BehaviorSubject.create<EmitterRequestHandler>()

    /**
     * Must stay declared above sanitizedUrls and engagementChanges, because their initializers
     * force the lazy engagementStream, whose builder reads stopSignal; declared lower, it would be
     * read before it is assigned. Completing it ends engagementStream and completion.
     */
    private val stopSignal = CompletableSubject.create()

    /**
     * Wraps chatState and clientFactory in a ServiceSource because RxSingleMapper casts the marker
     * back to ServiceSource before each adapter fetch, so a marker handed to the primary
     * constructor must be one too.
     */
    internal constructor(
        engagement: EngagementInternal,
        engagements: Observable<List<EngagementInternal>>,
        endedEngagements: Observable<List<EndedEngagement>>,
        chatState: ChatState,
        repository: AwaitableResultSource,
        networkStates: Observable<NetworkState>,
        clientFactory: PhoenixClientFactory
    ) : this(
        engagement = engagement,
        engagements = engagements,
        endedEngagements = endedEngagements,
        marker = ServiceSource(
            chatState = chatState,
            clientFactory = clientFactory
        ),
        repository = repository,
        networkStates = networkStates
    )

    /**
     * Shared through replay(1) and refCount, so each subscriber sees the latest resolved
     * engagement; the errorLogging subscription in init keeps it connected until dispose.
     */
    val engagementStream: Observable<EngagementInternal> by lazy {
        buildEngagementStream(
            source = engagements,
            anchor = engagement,
            conference = this
        )
    }

    /**
     * Emits only when the sanitized string changes, so an engagement update that leaves the URL
     * alone does not refetch the handler.
     */
    private val sanitizedUrls: Observable<String> = engagementStream
        .map(ToStateMapper)
        .distinctUntilChanged()

    /**
     * Engagements whose channel URL has no topic are dropped and a repeated topic emits nothing,
     * so under one handler engagementReplay builds a new messenger only when the topic changes.
     */
    private val engagementChanges: Observable<String> = engagementStream
        .mapOptional(TopicExtractor)
        .distinctUntilChanged()

    /**
     * Each new EmitterRequestHandler restarts topic mapping. scan leaves the previous messenger's session
     * before the new one is handed on, but the very first messenger has no predecessor to leave.
     */
    val engagementReplay: Observable<WebViewMessenger> = engagementSubject
        .switchMap { first -> engagementChanges.map(RequestFunction(this, first)).cast(WebViewMessenger::class.java) }
        .scan { previous, current -> previous.session.leave(); current }
        .replay(1)
        .refCount()

    /**
     * The engagement's audio channel (the one carrying the conference id), on each distinct
     * change of the engagement's media.
     */
    fun observeMediaChannels(): Observable<Optional<MediaSettings.MediaChannel>> =
        engagementStream.map { it.optionalMedia.map(MediaSettings::getAudio) }.distinctUntilChanged()

    /**
     * Completes at the first ended-engagements list holding the constructor engagement's id marked
     * recoverable, or when dispose completes stopSignal, whichever comes first; the list items
     * themselves are ignored.
     */
    @JvmField
    val completion = lazy {
        buildTransferCompletable(
            completions = endedEngagements,
            conference = this,
            state = engagement
        )
    }

    init {
        // Keeps the shared engagementStream connected for the session's life and logs an error
        // that ends it.
        val errorLogging = engagementStream.subscribe(
            /* onNext = */ NoOpConsumer,
            /* onError = */ { throwable ->
                Logger.error(ClassNames.getClassTag(this), "Observable of engagement data changes is broken", throwable)
            }
        )

        // Each distinct sanitized URL fetches a new adapter, and a newer URL cancels a pending
        // fetch. The old connection is disconnected before the new adapter is published. A failed
        // fetch is logged and skipped, so later URLs still fetch adapters.
        val adapterUpdates = sanitizedUrls
            .switchMapMaybe { url ->
                RxSingleMapper(marker).apply(url)
                    .toMaybe()
                    .doOnError { throwable ->
                        Logger.error(ClassNames.getClassTag(this), "Connection adapter fetch failed", throwable)
                    }
                    .onErrorComplete()
            }
            .subscribe(
                /* onNext = */ { engagementSubject.value?.client?.disconnect(); engagementSubject.onNext(it) },
                /* onError = */ EmptyErrorConsumer
            )

        // Fires each time connectivity, as compared through ConnectivityMapper, changes to
        // connected; switchMap then takes the handler held in engagementSubject, plus any newer
        // one while still connected, and connects whichever is not connected. Going offline and
        // then online emits once here, so a disconnected held handler gets one connect call.
        val reconnects = networkStates
            .distinctUntilChanged(ConnectivityMapper.INSTANCE)
            .filter(NetworkConnectedPredicate.instance)
            .switchMap { engagementSubject }
            .filter(NotConnectedFilter)
            .doOnNext(ConnectAction)
            .subscribe()

        // Logs only flips of the transferring flag and skips the leading non-transferring stretch,
        // so statuses other, TRANSFERRING, TRANSFERRING, other produce one TRANSFERRING log
        // followed by one TRANSFERRED log.
        val transferTelemetry = engagementStream
            .distinctUntilChanged(IsTransferringMapper)
            .skipWhile(NotTransferringFilter)
            .subscribe(
                /* onNext = */ TransferTelemetryConsumer,
                /* onError = */ TransferErrorConsumer,
            )

        // Add disposables
        disposables.value.addAll(errorLogging, adapterUpdates, reconnects, transferTelemetry)
    }

    companion object {
        /**
         * Each incoming list is searched for the anchor's id, so later versions are matched by the
         * original id. The first list lacking that id ends the stream through takeWhile, and
         * stopSignal ends it through takeUntil. Only engagements unequal to the previous one are
         * resolved, and switchMapSingle drops a pending resolution when a newer engagement
         * arrives.
         */
        private fun buildEngagementStream(
            source: Observable<List<EngagementInternal>>,
            anchor: EngagementInternal,
            conference: ConferenceSession
        ): Observable<EngagementInternal> = source.map(FindByIdMapper(conference, anchor))
            .startWith(Observable.just(Optional.of(anchor)))
            .takeUntil(conference.stopSignal.toObservable())
            .takeWhile(IsPresentFilter)
            .map(UnwrapOptional)
            .distinctUntilChanged()
            .switchMapSingle(ResolveMapper(conference))
            .doOnNext(StoreCurrentConsumer(conference))
            .replay(1)
            .refCount()

        private fun buildTransferCompletable(
            completions: Observable<List<EndedEngagement>>,
            conference: ConferenceSession,
            state: EngagementInternal
        ): Completable {
            return completions
                .takeUntil(ContainsMatchingPredicate(state))
                .ignoreElements()
                .ambWith(conference.stopSignal)
        }

        /**
         * Returns the unresolved state so a failed repository call still emits the engagement
         * instead of ending engagementStream.
         */
        private fun fallbackEngagement(state: EngagementInternal, throwable: Throwable) =
            state
    }

    /**
     * Completes stopSignal first so engagementStream and completion finish before the
     * subscriptions are cleared, then disconnects the last fetched handler; Synchronized keeps
     * concurrent calls from interleaving these steps.
     */
    @Synchronized
    fun dispose() {
        stopSignal.onComplete()
        disposables.value.clear()
        engagementSubject.value?.client?.disconnect()
    }

    /**
     * Maps each list to the entry sharing the anchor's id, or to an empty Optional that ends
     * engagementStream.
     */
    private class FindByIdMapper(
        private val conference: ConferenceSession,
        private val state: EngagementInternal
    ) : Function<List<EngagementInternal>, Optional<EngagementInternal>> {

        override fun apply(source: List<EngagementInternal>): Optional<EngagementInternal> {
            return conference.findEngagement(state.engagementId, source)
        }
    }

    class ServiceSource(
        val chatState: ChatState,
        val clientFactory: PhoenixClientFactory
    ) : Marker

    private class ResolveMapper(
        private val conference: ConferenceSession
    ) : Function<EngagementInternal, Single<EngagementInternal>> {
        override fun apply(state: EngagementInternal): Single<EngagementInternal> {
            return conference.fetchRemoteData(state)
        }
    }

    /**
     * Runs after resolution, so engagementId reflects the resolved engagement rather than the raw
     * list entry.
     */
    private class StoreCurrentConsumer(
        private val conference: ConferenceSession
    ) : Consumer<EngagementInternal> {
        override fun accept(source: EngagementInternal) {
            conference.currentEngagement.set(source)
        }
    }

    private class ContainsMatchingPredicate(
        private val state: EngagementInternal
    ) : Predicate<List<EndedEngagement>> {

        /**
         * True only when an entry has this id and is recoverable; an empty list returns false, so
         * completion keeps waiting.
         */
        override fun test(source: List<EndedEngagement>): Boolean {
            if (source.isEmpty()) return false
            return source.any { ended ->
                (ended.id == state.engagementId) && ended.isRecoverable
            }
        }
    }

    object NoOpConsumer : Consumer<EngagementInternal> {
        override fun accept(state: EngagementInternal) = Unit
    }

    /**
     * Feeds sanitizedUrls, where equal sanitized strings count as no change.
     */
    object ToStateMapper : Function<EngagementInternal, String> {
        override fun apply(source: EngagementInternal) = UrlSanitizer.sanitizeUrl(source)
    }

    object TopicExtractor : Function<EngagementInternal, Optional<out String>> {
        /**
         * Forces a wss scheme before parsing, then reads the topic query parameter; a query
         * holding topic=x yields Optional of x, and one without it yields empty.
         */
        override fun apply(source: EngagementInternal): Optional<out String> {
            return source.channelUrl
                .let(WebSocketUrls::withWssScheme)
                .let(Uri::parse)
                .getQueryParameter("topic")
                .let { topic -> Optional.ofNullable(topic) }
        }
    }

    /**
     * Receives only errors from the URL stream itself, since fetch failures are turned into empty
     * results inside switchMapMaybe.
     */
    private object EmptyErrorConsumer : Consumer<Throwable> {
        override fun accept(error: Throwable) = Unit
    }

    /**
     * Keyed on the transferring flag alone, so moves between other statuses do not log again.
     */
    private object IsTransferringMapper : Function<EngagementInternal, Boolean> {
        override fun apply(source: EngagementInternal): Boolean {
            return source.status == EngagementState.VisitorStatus.TRANSFERRING
        }
    }

    private object NotTransferringFilter : Predicate<EngagementInternal> {
        override fun test(state: EngagementInternal): Boolean {
            return state.status != EngagementState.VisitorStatus.TRANSFERRING
        }
    }

    /**
     * Together with ConnectAction, limits reconnects to handlers whose client reports not
     * connected.
     */
    private object NotConnectedFilter : Predicate<EmitterRequestHandler> {
        override fun test(source: EmitterRequestHandler): Boolean {
            return !source.client.isConnected
        }
    }

    private object ConnectAction : Consumer<EmitterRequestHandler> {
        override fun accept(source: EmitterRequestHandler) {
            source.client.connect()
        }
    }

    /**
     * Guarantees that UnwrapOptional never calls get on an empty Optional.
     */
    private object IsPresentFilter : Predicate<Optional<EngagementInternal>> {
        override fun test(source: Optional<EngagementInternal>): Boolean {
            return source.isPresent
        }
    }

    private object UnwrapOptional : Function<Optional<EngagementInternal>, EngagementInternal> {
        override fun apply(source: Optional<EngagementInternal>): EngagementInternal {
            return source.get()
        }
    }

    private object TransferTelemetryConsumer : Consumer<EngagementInternal> {

        /**
         * Records whether the engagement has text capability, as the string "true" or "false".
         */
        private fun MutableMap<Any, Any>.addCapabilityAttribute(state: EngagementInternal) {
            put(EventAttribute.CapabilitiesIsText, state.capabilities.isText.toString())
        }

        private fun logTransferStatus(state: EngagementInternal) {
            // Any non-transferring status reaching here follows a transferring one, because of the
            // skipWhile in init, so it is logged as transferred.
            when (state.status) {
                EngagementState.VisitorStatus.TRANSFERRING -> {
                    GliaLogger.i(LogEvents.ENGAGEMENT_TRANSFERRING) {
                        addCapabilityAttribute(state)
                    }
                }

                else -> {
                    GliaLogger.i(LogEvents.ENGAGEMENT_TRANSFERRED)
                }
            }
        }

        override fun accept(state: EngagementInternal) {
            logTransferStatus(state)
        }
    }

    private object TransferErrorConsumer : Consumer<Throwable> {
        override fun accept(error: Throwable) {
            GliaLogger.w(
                LogEvents.CORE_SDK_UNCATEGORIZED,
                "Engagement transfer telemetry tracking failed",
                error
            )
        }
    }

    /**
     * Maps the repository result with SafeResultMapper for this state; any error becomes the
     * unchanged input state through fallbackEngagement, so a failure still yields an engagement.
     */
    private fun fetchRemoteData(state: EngagementInternal): Single<EngagementInternal> {
        return repository
            .createSingle()
            .map(SafeResultMapper(this, state) as Function<Any, EngagementInternal>)
            .onErrorReturn { throwable -> fallbackEngagement(state, throwable) }
    }

    // Copies the operator picture URL onto the state, unless the state already has one and no override is requested
    fun applyOperatorPicture(operatorData: SiteInfoInternal?, state: EngagementInternal): EngagementInternal {
        if (operatorData != null) {
            val picture = operatorData.defaultOperatorPicture
            if (picture != null) {
                // With alwaysUseDefaultOperatorPicture false and a state that already has a
                // picture, the filter rejects the URL and the state is unchanged; with it true,
                // the URL replaces the existing picture. An absent URL leaves the state alone
                // either way.
                picture.url
                    .filter { operatorData.alwaysUseDefaultOperatorPicture || !state.hasOperatorPicture() }
                    .ifPresent { url -> state.setOperatorPicture(url) }
            }
        }
        // Returns the same instance it was given, changed in place.
        return state
    }

    /**
     * The first entry with the id wins if several share it; no match gives an empty Optional.
     */
    private fun findEngagement(engagementId: String, engagements: List<EngagementInternal>): Optional<EngagementInternal> {
        return engagements.firstOrNull { current ->
            current.engagementId == engagementId
        }.let { Optional.ofNullable(it) }
    }

    private class RxSingleMapper(
        private val marker: Marker
    ) : Function<String, Single<EmitterRequestHandler>> {
        /**
         * Runs FetchVisitorCoroutine on the IO dispatcher; disposing the Single, as switchMapMaybe
         * does when a newer URL arrives, cancels the coroutine.
         */
        override fun apply(source: String): Single<EmitterRequestHandler> {
            return rxSingle(
                context = Dispatchers.IO,
                block = FetchVisitorCoroutine(marker as ServiceSource, source)
            )
        }
    }

}
