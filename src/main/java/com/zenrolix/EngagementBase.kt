/*
 * Keeps one engagement's state and end in step with the visitor's socket updates. Snapshots parsed
 * from the repository's updates pass through onSnapshot, which feeds a BehaviorSubject of state
 * and completes a CompletableSubject for the end; both are registered in a SubscriptionRegistry
 * under the event names, so on and off reach them. The conference session is built during
 * construction, while chat, media and live observation are built on first use. When the engagement
 * ends, the built media stops, the conference is disposed and live observation is reset. cleanUp
 * tears all of this down when a newer engagement replaces this one.
 */
package com.zenrolix

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.zenrolix.androidsdk.Engagement
import com.zenrolix.androidsdk.GliaException
import com.zenrolix.androidsdk.RequestCallback
import com.zenrolix.androidsdk.chat.Chat
import com.zenrolix.androidsdk.comms.Media
import com.zenrolix.androidsdk.engagement.EngagementFile
import com.zenrolix.androidsdk.engagement.EngagementState
import com.zenrolix.androidsdk.engagement.Survey
import com.zenrolix.androidsdk.internal.SdkComponents
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.CompletableSubject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx3.rxSingle
import java.io.File
import java.util.Optional
import java.util.function.Consumer

/**
 * The live engagement behind [com.zenrolix.androidsdk.omnicore.OmnicoreEngagement] and
 * [com.zenrolix.androidsdk.omnibrowse.OmnibrowseEngagement]. It follows its own engagement in the
 * visitor's state: a changed state fires STATE_UPDATE, and the engagement leaving the list fires
 * END once.
 */
abstract class EngagementBase internal constructor(
    @JvmField internal val engagement: EngagementInternal,
    @JvmField val marker: EventMarker,
    @JvmField val components: SdkComponents
) : Engagement {

    /**
     * Listener registry keyed by event name; on subscribes through it, and off removes under a
     * lock on the registry itself.
     */
    private val listeners = SubscriptionRegistry()
    /**
     * Seeded with the starting state, so getState always has a value and skip(1) in init drops
     * exactly this seed.
     */
    private val stateSubject = BehaviorSubject.createDefault<EngagementState>(EngagementStateInternal(engagement))
    /**
     * Completes at most once; later onComplete calls are ignored, and subscribers added after
     * completion still receive it.
     */
    private val endSubject = CompletableSubject.create()
    /**
     * Holds the snapshot, channel, capabilities and upload subscriptions; cleared in cleanUp.
     */
    private val disposables = CompositeDisposable()

    /** Runs the engagement's requests; cancelled by [cleanUp]. */
    @JvmField
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * The snapshots list engagements of several sites, so this id narrows them to this site before
     * looking for the engagement.
     */
    private val siteId: String = components.host.coreConfiguration.siteId

    /** The visitor's engagements of this site, and the ended ones, from each state update. */
    private val snapshots by lazy {
        // Each subscriber gets its own chain over the repository updates: the init subscription
        // and the conference's two mapped streams.
        components.engagementManager.repository.updates
            .filter(EngagementPredicate.INSTANCE)
            .map(EngagementExtractor.instance)
            .map { json -> JsonParseFunction.instance.apply(json) as EngagementStateSnapshot }
    }

    /** The conference (channel and media session), built at the start for live observation; chat and media, built on first use. */
    private val conference by lazy {
        // Although lazy, this is built during construction, because init reads engagementReplay
        // from it.
        ConferenceSession(
            engagement,
            snapshots.map { it.filterEngagements(siteId) },
            snapshots.map { it.filterEndedEngagements(siteId) },
            components.siteEngagement,
            components.siteRepository,
            components.appDependencies.networkTracker.state,
            PhoenixClientFactory(components.apiHandler)
        )
    }
    /**
     * Built on the first getChat call and reused after that.
     */
    private val chatService: Chat by lazy {
        FlagsService(
            engagement, components.siteEngagement, components.engagementManager.api, components.apiHandler,
            components.engagementRepository, conference, scope
        )
    }
    /**
     * Kept as a Lazy so stopMediaAndConference can check isInitialized and avoid building a
     * MediaManager only to stop it.
     */
    private val mediaLazy = lazy { MediaManager(marker, conference, components, components.retrofitFactory, ChatSubscriber()) }
    private val mediaManager: Media by mediaLazy

    /** Built when a channel of the engagement allows it: the live observation, started by its construction. */
    private val liveObservation = lazy {
        // Built on the first read of value in setLiveChatPaused; resetLiveObservation checks
        // isInitialized so it never builds one.
        LiveObservationManager(
            CobraHandshake(conference.engagementReplay, MedraConnector(conference, marker, components.liveObservationState, ChatSubscriber())),
            conference, components.appDependencies, components.liveObservationState,
            LiveObservationFrameRateUseCase(components.siteRepository, components.appDependencies.networkTracker.state),
            LiveObservationController(conference.engagementReplay)
        )
    }

    /**
     * The listeners are registered before the snapshot subscription, so a state change that
     * arrives at once already reaches the STATE_UPDATE stream.
     */
    init {
        // Only changes after the start are STATE_UPDATEs; END completes once.
        listeners.registerObservable(Engagement.Events.STATE_UPDATE.name, stateSubject.skip(1))
        listeners.registerCompletable(Engagement.Events.END.name, endSubject)
        // Each parsed snapshot is handled by onSnapshot; stream errors go to ErrorConsumer.
        disposables.add(snapshots.subscribe({ snapshot -> onSnapshot(snapshot) }, ErrorConsumer(this)))
        // Each channel of the engagement with the site's live-observation flag, and the reset at the end.
        disposables.add(conference.engagementReplay.flatMapSingle(ResponseMapper2(conference) as Function<WebViewMessenger, Single<PauseUpdate>>)
            .subscribe(ResultConsumer(this), ErrorConsumer(this)))
        // Resets live observation on END; unlike the media stop below, this subscription is
        // cleared by cleanUp.
        disposables.add(endSubject.subscribe { resetLiveObservation() })
        // On END the media (calls, conference audio), where built, and the conference session stop.
        endSubject.subscribe { stopMediaAndConference() }
    }

    /**
     * Runs on END, or from cleanUp when END has not fired. The conference is always disposed, and
     * the media only if it was built.
     */
    private fun stopMediaAndConference() {
        if (mediaLazy.isInitialized()) (mediaManager as MediaManager).stopMedia()
        conference.dispose()
    }

    /** Live observation starts unless the site [paused] it; [info], the channel, gets its capabilities answered. */
    fun setLiveChatPaused(paused: Boolean, info: WebViewMessenger) {
        // Reading value builds the manager the first time, and building it starts the observation;
        // later reads return the same manager.
        if (!paused) liveObservation.value
        // Answers each capabilities request on this channel, telling it whether live observation
        // is allowed (the negation of paused).
        disposables.add(info.observe("capabilities:request", false).subscribe(CapabilitiesResponseConsumer(info, this, !paused), ErrorConsumer(this)))
    }

    private fun resetLiveObservation() {
        // Only resets a manager that already exists, so ending an engagement never builds one.
        if (liveObservation.isInitialized()) LiveObservationManager.resetSession(liveObservation.value)
    }

    /** Whether the site pauses live observation on the channel [info]. */
    open class PauseUpdate(@JvmField val paused: Boolean, @JvmField val info: WebViewMessenger)

    /** A channel [source] with the site's live-observation flag [payload] (BooleanWithSourceMapper). */
    class Payload(source: WebViewMessenger, payload: Boolean) : PauseUpdate(!payload, source)

    /** Applies one state of the visitor's engagements to this engagement. */
    internal fun onSnapshot(snapshot: EngagementStateSnapshot) {
        /**
         * Looks for this engagement's id among the site's current engagements. For example, if the
         * snapshot lists A and B and this is C, END fires and no state is emitted.
         */
        val current = snapshot.filterEngagements(siteId)
            .firstOrNull { it.engagementId == engagement.engagementId }
        if (current == null) {
            endSubject.onComplete()
            return
        }
        val state = EngagementStateInternal(current)
        /**
         * States are compared with equals, so an equal state from a repeated snapshot does not
         * fire STATE_UPDATE.
         */
        if (state != stateSubject.value) stateSubject.onNext(state)
    }

    /**
     * The non-null assertion holds because the subject has a default value and is never terminated
     * with an error.
     */
    override fun getState(): EngagementState = stateSubject.value!!

    override fun getChat(): Chat = chatService

    /**
     * The first call builds the MediaManager.
     */
    override fun getMedia(): Media = mediaManager

    override fun uploadFile(file: File, callback: RequestCallback<EngagementFile>) =
        upload(ContentSource.FromFile(file), callback)

    override fun uploadFile(uri: Uri, completion: RequestCallback<EngagementFile>) =
        upload(ContentSource.FromUri(uri), completion)

    /**
     * With the files service on, the file goes to the interaction's room (WCC); otherwise it is
     * posted to the engagement's files.
     */
    private fun upload(source: ContentSource, callback: RequestCallback<EngagementFile>) {
        // The suspending feature check runs through rxSingle; FileUploadGate gets a fallback that
        // posts to the engagement. Only a present file is reported here, since uploadToEngagement
        // reports to the callback itself.
        disposables.add(
            rxSingle { components.apiHandler.isFeatureEnabled() }
                .flatMap { enabled -> FileUploadGate(this, source) { uploadToEngagement(source, callback) }.apply(enabled) as Single<Optional<*>> }
                .subscribe(
                    { file -> file.ifPresent { CallbackUtils.notifyCallbackResult(callback, it as EngagementFile) } },
                    { e -> CallbackUtils.notifyCallbackThrowable(callback, e) }
                )
        )
    }

    private fun uploadToEngagement(source: ContentSource, callback: RequestCallback<EngagementFile>) {
        // The resolver is read on the calling thread before the Single runs.
        val resolver = getContext().contentResolver
        disposables.add(
            Single.fromCallable {
                when (source) {
                    is ContentSource.FromFile -> FileUploadUtils.createPartFromFile(source.file)
                    is ContentSource.FromUri -> FileUploadUtils.createPartFromUri(resolver, source.uri)
                }
            }.onErrorResumeNext { Single.error(if (it is GliaRequestException) it.gliaException else it) }
                .flatMap { part ->
                    components.engagementManager.repository.visitorSource.visitor().map { it.accessTokenData }
                        .flatMap(StringMultipartUploadMapper(components.engagementManager, engagement.engagementId, part) as io.reactivex.rxjava3.functions.Function<BearerToken, Single<retrofit2.adapter.rxjava3.Result<EngagementFileImpl>>>)
                }
                .flatMap(ResultErrorMapper2(FileUploadUtils.createErrorHandler()) as io.reactivex.rxjava3.functions.Function<retrofit2.adapter.rxjava3.Result<EngagementFileImpl>, Single<EngagementFileImpl>>)
                .doOnSuccess(FileScanResultObserver(components.engagementManager))
                .subscribe(EngagementFileConsumer2(callback)) { e -> CallbackUtils.notifyCallbackThrowable(callback, e) }
        )
    }

    /** The interaction and room the WCC upload goes to. */
    fun execute(): Single<Pair<String, String>> = Single.fromCallable {
        // With no rooms, first() throws and fromCallable turns that into an error of the Single.
        Pair(engagement.interactionId, engagement.rooms.first().id)
    }

    /** Holds the WCC upload service for FileUploadGate. */
    @JvmField
    val repository = Repository()

    inner class Repository {
        // Each read makes a new UploadService, which holds no state and only delegates to the file
        // uploader.
        val uploadService: UploadService get() = UploadService()
    }

    inner class UploadService {
        fun upload(interactionId: String, roomId: String, source: ContentSource): Single<EngagementFile> =
            components.fileUploader.uploadFile(interactionId, roomId, source)
    }

    /**
     * Forwarding a result builds the MediaManager if it was not built yet.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        (mediaManager as MediaManager).onActivityResult(requestCode, resultCode, data)
    }

    override fun getSurvey(callback: RequestCallback<Survey>) {
        // The request uses the current visitor's access token, and the response is converted to a
        // Single. The Optional steps let a missing survey reach the callback as a null result.
        disposables.add(
            components.engagementManager.repository.visitorSource.visitor()
                .flatMap { visitor -> components.engagementManager.api.getSurvey(visitor.accessTokenData, engagement.engagementId) }
                .flatMap { result -> ResultConverter.instance.toSingle(result as retrofit2.adapter.rxjava3.Result<Any>) }
                .map(OptionalOfFunction.INSTANCE)
                .map { details -> OptionalMapFunction(engagement.engagementId).apply(details as Optional<SurveyResponse.SurveyDetails>) }
                .subscribe(
                    { survey -> CallbackUtils.notifyCallbackResult(callback, survey.orElse(null)) },
                    { e -> CallbackUtils.notifyCallbackThrowable(callback, e) }
                )
        )
    }

    /** Ends the engagement on the server, then fires END. */
    override fun end(callback: Consumer<GliaException?>) {
        // Runs on the IO scope, so cleanUp's cancel stops a leave request still in flight.
        val launcher = components.engagementRequestManager
        scope.launch {
            // On success END completes before the caller's callback runs, so END listeners see the
            // end first; on an error only the callback is told.
            EngagementActionProcessor(
                launcher,
                EngagementAction.LEAVE,
                RequestAwaitLambda(launcher, engagement.engagementId),
                Consumer { error -> if (error == null) endSubject.onComplete(); callback.accept(error) }
            ).process()
        }
    }

    override fun <T> on(event: Engagement.EngagementEvent<T>, listener: Consumer<T>) =
        listeners.subscribeConsumer(event.name, event.type, listener)

    override fun on(event: Engagement.EngagementEvent<in Unit>, listener: Runnable) =
        listeners.subscribeRunnable(event.name, listener)

    /**
     * Removal runs under the registry's lock, as both off overloads do, so it does not race with
     * other removals.
     */
    override fun <T> off(event: Engagement.EngagementEvent<T>, listener: Consumer<T>) =
        synchronized(listeners) { SubscriptionRegistry.removeSubscription(listeners.consumers, event.name, listener) }

    override fun off(event: Engagement.EngagementEvent<in Unit>, listener: Runnable) =
        synchronized(listeners) { SubscriptionRegistry.removeSubscription(listeners.runnables, event.name, listener) }

    /** Stops following the engagement once another one replaced it. */
    fun cleanUp() {
        // The order is: reset live observation, drop the subscriptions, stop media and the
        // conference unless END already did, then cancel pending requests.
        resetLiveObservation()
        disposables.clear()
        // After END, the media and conference were already stopped by the END subscriber.
        if (!endSubject.hasComplete()) stopMediaAndConference()
        scope.cancel()
    }

    /**
     * Logs the message and throwable under TAG.
     */
    fun logError(error: Throwable) {
        Logger.instance.error(TAG, error.message, error)
    }

    fun getContext(): Context = components.appDependencies.context

    override fun toString(): String = "EngagementBase(engagement=$engagement)"

    companion object {
        /**
         * The log tag for this class, shared by each engagement's errors.
         */
        const val TAG = "Glia:Engagement"
    }
}
