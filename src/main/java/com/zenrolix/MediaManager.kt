/*
 * Builds the visitor's media side of an engagement. Media server connections become local and
 * remote video streams, and the engagement's media channels become an audio conference. Both are
 * merged into operator and visitor state events published through the subscription registry, and
 * media upgrade requests and call quality issues are published there too. The constructor starts
 * the shared streams hot at once and keeps their connections in one composite. The chosen camera
 * lives in a behavior subject, while the current video controller and audio conference sit in
 * atomic references so stopMedia can close them before it disposes the streams and cancels the
 * coroutine scope.
 */
package com.zenrolix

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.zenrolix.androidsdk.GliaException
import com.zenrolix.androidsdk.LogLevel
import com.zenrolix.androidsdk.comms.CameraDevice
import com.zenrolix.androidsdk.comms.Media
import com.zenrolix.androidsdk.comms.MediaDirection
import com.zenrolix.androidsdk.comms.MediaQuality
import com.zenrolix.androidsdk.comms.MediaUpgradeOffer
import com.zenrolix.androidsdk.internal.AppLifecycleObserver
import com.zenrolix.androidsdk.internal.SdkComponents
import com.zenrolix.telemetry_lib.EventAttribute
import com.zenrolix.telemetry_lib.GliaLogger
import com.zenrolix.telemetry_lib.LogEvents
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.disposables.SerialDisposable
import io.reactivex.rxjava3.functions.BiFunction
import io.reactivex.rxjava3.observables.ConnectableObservable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import java.util.Optional
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference
import java.util.function.Consumer
import kotlin.jvm.optionals.getOrNull
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.rx3.await
import org.json.JSONObject
import org.webrtc.Camera1Enumerator
import org.webrtc.Camera2Enumerator
import org.webrtc.CameraEnumerator

internal class MediaManager @JvmOverloads constructor(
    conferenceSession: ConferenceSession,
    mediaSource: MedraConnector,
    @JvmField internal val sdkComponent: SdkComponents,
    internal val connectionController: ServiceRequestExecutor,
    private val eventDispatcher: SubscriptionRegistry,
    private val cameraEnumerator: CameraEnumerator,
    qualitySubscriber: ChatSubscriber,
    internal val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO),
) : Media {

    /**
     * Default Streams value. Until a call answer emits real streams, toOperatorPair and
     * toVisitorPair read its remoteVideo and localVideo.
     */
    @JvmField internal val mediaState = Streams()
    /**
     * Holds the selected camera and replays the latest choice to new subscribers. Its value stays
     * null until the init block finds a front camera or setCameraDevice is called.
     */
    @JvmField internal val cameraDeviceSubject: BehaviorSubject<CameraDevice> = BehaviorSubject.create()

    /**
     * Owns the connections of the hot replayed streams and of the audio observation. stopMedia
     * disposes it, and after that RxJava disposes anything added to it immediately.
     */
    private val disposables = CompositeDisposable()
    /**
     * A SerialDisposable disposes its previous value whenever a new one is set, so at most one
     * observeOperatorAudio subscription is live at a time.
     */
    private val audioObservation = SerialDisposable().also { disposables.add(it) }
    /**
     * The latest communication controller. The mediaStates chain sets it and stopVideoConnection
     * clears it; the atomic reference keeps those reads and writes consistent.
     */
    private val videoConnection: AtomicReference<CommunicationController?> = AtomicReference()
    /**
     * The current audio conference. replayOperatorMedia sets it for each audio result, including
     * null, and destroyAudioConference clears it.
     */
    private val audioConference: AtomicReference<AudioConference?> = AtomicReference()
    @JvmField internal val mediaTelemetry = sdkComponent.engagementManager

    init {
        // Each new engagement messenger restarts the whole connection chain (media server
        // handshake, then a communication controller per ready reply), and switchMap drops the
        // previous one. Seeding with mediaState lets combineLatest emit before a connection
        // exists. Connecting here keeps it hot, and replay(1) hands late subscribers the latest
        // state.
        @Suppress("UNCHECKED_CAST")
        val mediaStates = (mediaSource.wrappedEvents as Observable<MedraConnector.SubscriptionHandler>)
            .switchMap { MedraReadyFunction(mediaSource, MEDIA_NAMESPACE).apply(it) as Observable<CommunicationController> }
            .switchMap { communication ->
                videoConnection.set(communication)
                // Each call request is logged, waits until the engagement's video channel matches
                // it, and is then answered; the answer emits the call's local and remote video.
                Observable.just(communication)
                    .switchMap { CallStateExtractor.INSTANCE.apply(it) as Observable<CallState> }
                    .doOnNext { VideoRequestLogger.INSTANCE.accept(it) }
                    .switchMap { ConnectionFlowFactory(conferenceSession, this).apply(it) as Observable<CallState> }
                    .switchMap { VideoConnectionHandler(this, conferenceSession).apply(it) as Observable<Streams> }
            }
            .startWithItem(mediaState)
            .replay(1)
            .also { disposables.add(it.connect()) }

        // One hot, replayed audio stream is shared by both state pipelines below, so a single
        // audio request serves both operator and visitor updates.
        val audioConnections = replayOperatorMedia(
            conferenceSession = conferenceSession,
            mediaSource = mediaSource,
            sdkComponents = sdkComponent,
        )

        // Pairs the audio conference with the remote video, and distinctUntilChanged compares the
        // pairs by equality. For example, a new Streams that carries the same remote source as
        // before yields an equal pair, so nothing downstream restarts. For each distinct pair, the
        // inner combine emits the operator state and emits again with an empty part when the
        // conference or the source disconnects. The 50 ms debounce collapses bursts, such as both
        // parts disconnecting together, into one state.
        val operatorUpdates = Observable
            .combineLatest(
                audioConnections,
                mediaStates,
                BiFunction { conference: Optional<AudioConference>, state: Streams ->
                    toOperatorPair(conference, state)
                }
            )
            .distinctUntilChanged { previous, current -> previous == current }
            .switchMap { (conference, operator) ->
                Observable.combineLatest(
                    observeConference(conference),
                    observeConnection(operator),
                    BiFunction { audio: Optional<AudioConference>, connection: Optional<MediaStreamSource> ->
                        toOperatorConference(audio, connection)
                    }
                )
            }
            .debounce(50, TimeUnit.MILLISECONDS)
            .switchMap { observeMediaSource(it) }
            .replay(1)
            .also { disposables.add(it.connect()) }

        // Same pipeline as operatorUpdates, but it uses the local video and produces
        // VisitorConferenceState.
        val visitorUpdates = Observable
            .combineLatest(
                audioConnections,
                mediaStates,
                BiFunction { conference: Optional<AudioConference>, state: Streams ->
                    toVisitorPair(conference, state)
                }
            )
            .distinctUntilChanged { previous, current -> previous == current }
            .switchMap { (conference, visitor) ->
                Observable.combineLatest(
                    observeConference(conference),
                    observeConnection(visitor),
                    BiFunction { audio: Optional<AudioConference>, connection: Optional<MediaStreamSource> ->
                        toVisitorConference(audio, connection)
                    }
                )
            }
            .debounce(50, TimeUnit.MILLISECONDS)
            .switchMap { observeMediaSource(it) }
            .replay(1)
            .also { disposables.add(it.connect()) }

        // Registration is keyed by the event's name, the same key that on, off and stopMedia use.
        eventDispatcher.registerObservable(Media.Events.OPERATOR_STATE_UPDATE.getName(), operatorUpdates)
        eventDispatcher.registerObservable(Media.Events.VISITOR_STATE_UPDATE.getName(), visitorUpdates)

        // Unlike the streams above, this one is neither connected nor added to disposables. It is
        // cold and only runs while the registry holds a subscription to it. Each parsed request
        // becomes an offer holding this manager, and the offer is logged before it is published.
        @Suppress("UNCHECKED_CAST")
        val mediaUpgradeOffers = observeMediaUpgradeRequests(conferenceSession.engagementId)
            .switchMap { request -> ObservableMapper(this, conferenceSession).apply(request) as Observable<MediaRequestBody> }
            .map { request -> MediaUpgradeOfferImpl(request, this) }
            .doOnNext { Logger.log(LogLevel.INFO, "Glia:MediaManager", "$it", null) }
            .doOnNext(MediaUpgradeLogger.instance)
            .cast(MediaUpgradeOffer::class.java)
        eventDispatcher.registerObservable(Media.Events.MEDIA_UPGRADE_OFFER.getName(), mediaUpgradeOffers)
        // An empty call quality issue set maps to GOOD, and any issue maps to POOR.
        eventDispatcher.registerObservable(
            Media.Events.MEDIA_QUALITY_UPDATE.getName(),
            qualitySubscriber.combinedIssues.map(MediaQualityMapper(MediaQuality.Companion))
        )

        // Picks the first front camera as the default. When there is no front camera, the subject
        // stays empty and getCurrentCameraDevice returns null.
        getCameraDevices().firstOrNull { it.facing == CameraDevice.Facing.FRONT }?.let {
            cameraDeviceSubject.onNext(it)
        }
    }

    /**
     * Builds the collaborators from the SDK components. The media connector and the request
     * executor share the event marker, each manager gets its own registry, and Camera2 enumeration
     * is used when the context supports it, with Camera1 as the fallback.
     */
    constructor(
        eventMarker: EventMarker,
        conferenceSession: ConferenceSession,
        sdkComponent: SdkComponents,
        retrofitFactory: RetrofitFactory,
        qualitySubscriber: ChatSubscriber
    ) : this(
        conferenceSession = conferenceSession,
        mediaSource = MedraConnector(conferenceSession, eventMarker, sdkComponent.listenerRegistry, qualitySubscriber),
        sdkComponent = sdkComponent,
        connectionController = ServiceRequestExecutor(eventMarker, retrofitFactory),
        eventDispatcher = SubscriptionRegistry(),
        cameraEnumerator = sdkComponent.appDependencies.context.let { context ->
            if (Camera2Enumerator.isSupported(context)) Camera2Enumerator(context) else Camera1Enumerator()
        },
        qualitySubscriber = qualitySubscriber,
    )

    /**
     * Asks the enumerator on every call. Front is tested before back, and a name that is neither
     * becomes EXTERNAL. For example, names 0, 1 and 2, where 0 is back, 1 is front and 2 is
     * neither, map to BACK, FRONT and EXTERNAL.
     */
    override fun getCameraDevices(): List<CameraDevice> = cameraEnumerator.deviceNames.map { deviceName ->
        val facing = when {
            cameraEnumerator.isFrontFacing(deviceName) -> CameraDevice.Facing.FRONT
            cameraEnumerator.isBackFacing(deviceName) -> CameraDevice.Facing.BACK
            else -> CameraDevice.Facing.EXTERNAL
        }

        CameraDeviceInternal(deviceName, facing)
    }

    /**
     * The latest value of the subject, or null if no camera has been set.
     */
    override fun getCurrentCameraDevice(): CameraDevice? = cameraDeviceSubject.value

    /**
     * Only records the choice for subscribers of cameraDeviceSubject. The device is not checked
     * against getCameraDevices.
     */
    override fun setCameraDevice(cameraDevice: CameraDevice) {
        cameraDeviceSubject.onNext(cameraDevice)
    }


    /**
     * Subscribes the consumer under the event's name, using the event's type.
     */
    override fun <T> on(event: Media.MediaEvent<T>, consumer: Consumer<T>) {
        eventDispatcher.subscribeConsumer(event.name, event.type, consumer)
    }

    /**
     * Removes the consumer from the registry's consumer map while holding the registry's monitor,
     * the same lock stopMedia takes while unsubscribing.
     */
    override fun <T> off(event: Media.MediaEvent<T>, consumer: Consumer<T>) {
        synchronized(eventDispatcher) {
            SubscriptionRegistry.removeSubscription(eventDispatcher.consumers, event.name, consumer)
        }
    }

    /**
     * Removes every consumer registered under the event's name.
     */
    override fun <T> off(event: Media.MediaEvent<T>) {
        eventDispatcher.unsubscribeAll(event.name)
    }

    /**
     * Media upgrade requests of this engagement that target the visitor, read from the visitor
     * socket's "engagement.media_upgrade_request" events.
     */
    private fun observeMediaUpgradeRequests(engagementId: String): Observable<MediaRequestBody> =
        sdkComponent.siteEngagement.events
            .filter(MediaUpgradePredicate)
            .map(MediaUpgradeRequestExtractor.instance)
            .map(MediaRequestBodyParser.instance)
            .filter { it.engagementId == engagementId }
            .filter { IsVisitorParticipant.INSTANCE.test(it) }

    /**
     * Deduplicates the app's lifecycle state and drops it while the app is in the background.
     * switchMapSingle abandons a pending audio request when newer channels arrive. The leading
     * empty Optional lets combineLatest emit video state before any audio exists.
     */
    private fun replayOperatorMedia(
        conferenceSession: ConferenceSession,
        mediaSource: MedraConnector,
        sdkComponents: SdkComponents,
    ): ConnectableObservable<Optional<AudioConference>> = sdkComponents.appDependencies.lifecycleTracker.states
                .distinctUntilChanged()
                .filter { it != AppLifecycleObserver.AppLifeState.BACKGROUND }
                .switchMap { conferenceSession.observeMediaChannels() }
                .switchMapSingle {
                    requestAudioConnection(
                        sdkComponents,
                        mediaSource,
                        this,
                        conferenceSession,
                        it
                    )
                }
                .doOnNext { audioConference.set(it.getOrNull()) }
                .doOnNext { observeAudioConference(it.getOrNull()) }
                .startWithItem(Optional.empty<AudioConference>())
                .replay(1)
                .also { disposables.add(it.connect()) }

    /**
     * Returns the state and follows its audio and video status changes for logging only. Every
     * change after the very first one, counted across both sources, is logged as a media state
     * change.
     */
    private fun observeMediaSource(source: MediaStateImpl): Observable<MediaStateImpl> {
        // Skips the first state emitted for a newly observed media source
        val isInitialUpdate = AtomicReference(true)
        // Status values map to pairs whose first element is the media kind. A missing audio or
        // video part becomes an empty stream, so the merge still works with only one side present.
        val conferenceUpdates = source.audio?.statusStream?.map(AudioStatusPairFunction.INSTANCE)?.map { it.first as MediaRequest.MediaKind } ?: Observable.empty<MediaRequest.MediaKind>()
        val connectionUpdates = (source.video?.statusStream as Observable<*>?)?.map { (VideoStatusPairFunction.INSTANCE.apply(it) as Pair<*, *>).first as MediaRequest.MediaKind } ?: Observable.empty<MediaRequest.MediaKind>()
        // ignoreElements keeps only the termination of the stream. Errors go to logFailure, which
        // logs network timeouts as warnings.
        val disposable = Observable.merge<MediaRequest.MediaKind>(conferenceUpdates, connectionUpdates)
            .switchMap { type ->
                if (isInitialUpdate.getAndSet(false)) Observable.empty<MediaRequest.MediaKind>() else Observable.just(type)
            }
            .doOnNext { type -> GliaLogger.i(LogEvents.MEDIA_STATE_CHANGED, buildEventAttributes(source, type)) }
            .ignoreElements()
            .subscribe({ noop() }, { error -> logFailure(error.message.orEmpty(), error) })
        // Emits the state once and then never completes, so the upstream switchMap keeps it until
        // a newer state arrives. Disposing it at that point also disposes the logging subscription
        // above.
        return Observable.just(source).concatWith(Observable.never()).doOnDispose { disposable.dispose() }
    }

    /**
     * Follows the change events of the conference's topic on the visitor socket while the
     * conference is in progress, and hands whether the operator holds the visitor's call to the
     * conference's hold handler. Mute changes reach the server through AudioConference.setMuted.
     * Any error is logged and ends this subscription.
     */
    @Suppress("UNCHECKED_CAST")
    private fun observeOperatorAudio(audioConference: AudioConference): Disposable =
        sdkComponent.events
            .switchMap { ConferencesFetcher(audioConference).fetchConferences(it) as Observable<Any> }
            .switchMap { ChangeEventMapper2.INSTANCE.apply(it) as Observable<JSONObject> }
            .map { SessionJsonParser.INSTANCE.apply(it) }
            .filter(InProgressPredicate)
            .switchMapSingle { SingleMapper(this).apply(it) as Single<Boolean> }
            .distinctUntilChanged()
            .subscribe({
                (audioConference as AudioConferenceImpl).notifyMuteListener(it)
            }, MediaManagerErrorLogger(this))

    /**
     * Called from replayOperatorMedia for each audio result, so every new conference replaces the
     * observation of the previous one.
     */
    fun observeAudioConference(audioConference: AudioConference?) {
        // Null arrives whenever no audio conference exists and ends the previous observation.
        audioObservation.set(audioConference?.let { observeOperatorAudio(it) })
    }

    /**
     * With no controller stored, this does nothing and logs nothing. Otherwise it closes the
     * controller under the controller's own monitor and then clears the reference. A later
     * controller from mediaStates sets the reference again.
     */
    fun stopVideoConnection(reason: String) {
        videoConnection.get()?.let {
            Logger.log(LogLevel.INFO, "Glia:MediaManager", "Stopping current video connection", mapOf("reason" to reason))
            synchronized(it) {
                it.close()
            }
            videoConnection.set(null)
        }
    }

    /**
     * Hangs up the current conference, logging its tag as the conference id, and then clears the
     * reference. It does nothing when no conference exists. The cast to AudioConferenceImpl is
     * what gives access to hangUp and tag.
     */
    private fun destroyAudioConference(reason: String) {
        audioConference.get()?.let {
            val conference = it as AudioConferenceImpl
            Logger.log(
                LogLevel.INFO,
                "Glia:MediaManager",
                "Stopping current audio conference",
                mapOf("reason" to reason, "conference_id" to conference.tag)
            )
            conference.hangUp()
            audioConference.set(null)
        }
    }

    /**
     * Runs the block with the visitor. Cancellation is rethrown unchanged so coroutine
     * cancellation still propagates, and every other failure is converted by toGliaException.
     */
    suspend fun withSession(
        visitor: VisitorInternal,
        block: suspend (VisitorInternal) -> Unit,
    ) {
        try {
            block(visitor)
        } catch (e: CancellationException) {
            throw e
        } catch (ex: Throwable) {
            throw toGliaException(ex)
        }
    }

    suspend fun startMediaConnection(
        request: MediaRequestBody,
        action: EngagementAction,
        channel: ChannelType?,
        visitor: VisitorInternal,
    ) {
        // Suspends until the participant context exists, because the interaction and participant
        // IDs come from it.
        val participantContext = sdkComponent.chatController.awaitParticipantContext()
        // A request with no video direction counts as audio, and any other video direction counts
        // as video.
        val mediaType = if (request.videoDirection == MediaDirection.NONE) {
            ParticipantType.AUDIO
        } else {
            ParticipantType.VIDEO
        }
        // Reads the current session repository while holding sdkComponent's monitor.
        val sessionRepository = synchronized(sdkComponent) { sdkComponent.sessionRepository }
        // Sends the given action with the visitor's access token and the participant context's
        // IDs. The response goes through ResultConverter to a Single and is awaited, so this
        // suspends until that Single finishes.
        sessionRepository.api.api.sendParticipantAction(
            visitor.accessTokenData,
            participantContext.interactionId,
            participantContext.participantId,
            ParticipantActionPayload(
                type = action,
                medium = mediaType,
                channel = channel
            )
        ).flatMap { ResultConverter.instance.toSingle(it) }.await()
    }


    /**
     * The SDK reports that it cannot share the screen (`Permissions.canShareScreen`), so the
     * activity result (the screen-capture consent) is only logged.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Logger.log(
            LogLevel.INFO,
            "Glia:MediaManager",
            "Activity result received",
            mapOf("request_code" to requestCode.toString(), "result_code" to resultCode.toString())
        )
    }

    /**
     * Runs in order. Registry consumers are removed first, so app consumers stop receiving events
     * during teardown. Then the video controller and the audio conference are closed. Last, the
     * hot streams are disposed and the scope is cancelled, which cancels any coroutine launched in
     * it.
     */
    fun stopMedia() {
        val reason = "engagement_end"
        Logger.log(LogLevel.INFO, "Glia:MediaManager", "Stopping media", mapOf("reason" to reason))

        synchronized(eventDispatcher) {
            // Only these four events are published by this manager.
            listOf(Media.Events.MEDIA_UPGRADE_OFFER, Media.Events.OPERATOR_STATE_UPDATE, Media.Events.VISITOR_STATE_UPDATE, Media.Events.MEDIA_QUALITY_UPDATE)
                .forEach { eventDispatcher.unsubscribeAll(it.name) }
        }
        stopVideoConnection(reason)
        destroyAudioConference(reason)
        disposables.dispose()
        scope.cancel()
    }

    companion object {
        /** The media server namespace of the engagement's call video. */
        private const val MEDIA_NAMESPACE = "visitor-video"

        /**
         * Only a channel with a conference id starts a connection. An empty Optional comes back
         * for no channel, a channel without a conference id, a missing RECORD_AUDIO permission or
         * a failed connection. This keeps a connection error from ending the shared audio stream.
         */
        private fun requestAudioConnection(
            dependencies: SdkComponents,
            mediaSource: MedraConnector,
            manager: MediaManager,
            conferenceSession: ConferenceSession,
            mediaChannel: Optional<MediaSettings.MediaChannel>
        ): Single<Optional<AudioConference>> {
            val isAudio = mediaChannel.map { isAudioRequest(it) }.orElse(false)

            return if (isAudio) {
                Logger.log(
                    LogLevel.INFO,
                    "Glia:MediaManager",
                    "Audio connection request received:" +
                        "conference_id=${mediaChannel.get().conferenceId}",
                    null
                )
                // The permission is checked on every audio request, so a permission revoked during
                // the call is noticed on the next channel update.
                if (ContextCompat.checkSelfPermission(dependencies.appDependencies.context, Manifest.permission.RECORD_AUDIO) ==
                    PackageManager.PERMISSION_GRANTED
                ) {
                    // doOnSuccess also runs for the empty result produced after an error, so
                    // AudioConnectionHandler sees failed connections as well.
                    startOperatorMedia(dependencies, mediaSource, mediaChannel.get().conferenceId)
                        .map<Optional<AudioConference>> { Optional.of(it) }
                        .onErrorResumeNext { Single.just(Optional.empty<AudioConference>()) }
                        .doOnSuccess(AudioConnectionHandler(manager, conferenceSession, mediaChannel))
                } else {
                    GliaLogger.w(LogEvents.MEDIA_STATE_CHANGED, "Audio permission was revoked during the call") {
                        put(EventAttribute.MediaType, "local_audio")
                    }
                    Logger.log(
                        LogLevel.WARN,
                        "Glia:MediaManager",
                        "Audio permission not granted, skipping audio connection",
                        null
                    )
                    Single.just(Optional.empty<AudioConference>())
                }
            } else {
                Single.just(Optional.empty<AudioConference>())
            }
        }

        /**
         * Fetches the conference's device token with the visitor's token, then connects the call
         * library to the conference. Mute changes go to the same device-token service.
         */
        @Suppress("UNCHECKED_CAST")
        private fun startOperatorMedia(
            dependencies: SdkComponents,
            mediaSource: MedraConnector,
            conferenceId: String
        ): Single<AudioConference> {
            // One token service per request. The options factory and the call manager share it.
            val tokenService = DeviceTokenService(dependencies.host.apiUrl)
            // The fetched visitor's access token is used both to get the device token and to
            // connect.
            return dependencies.visitorController.fetchVisitorOnce().flatMap { visitor ->
                (tokenService.fetchDeviceToken(visitor.accessTokenData, conferenceId) as Single<String>)
                    .map { ConnectOptionsFactory(tokenService, conferenceId).apply(it) }
                    .flatMap {
                        CallConnectFunction(
                            TwilioCallManager(tokenService), conferenceId, dependencies.appDependencies.context,
                            visitor.accessTokenData, mediaSource.settings
                        ).apply(it) as Single<AudioConference>
                    }
            }
        }

        /**
         * On the operator side, the conference is paired with the remote video.
         */
        fun toOperatorPair(
            audioConference: Optional<AudioConference>,
            mediaState: Streams
        ): Pair<AudioConference?, MediaStreamSource?> {
            return audioConference.getOrNull() to mediaState.remoteVideo
        }

        /**
         * Either part may be null, for example after observeConference or observeConnection mapped
         * a disconnect to empty.
         */
        fun toOperatorConference(
            audioConference: Optional<AudioConference>,
            operator: Optional<MediaStreamSource>
        ): OperatorMediaStateImpl {
            return OperatorMediaStateImpl(audioConference.getOrNull(), operator.getOrNull())
        }

        /**
         * On the visitor side, the conference is paired with the local video.
         */
        fun toVisitorPair(
            audioConference: Optional<AudioConference>,
            mediaState: Streams
        ): Pair<AudioConference?, MediaStreamSource?> {
            return audioConference.getOrNull() to mediaState.localVideo
        }

        fun toVisitorConference(
            audioConference: Optional<AudioConference>,
            visitor: Optional<MediaStreamSource>
        ): VisitorConferenceState {
            return VisitorConferenceState(audioConference.getOrNull(), visitor.getOrNull())
        }

        /** Only the audio channel carries a conference id. */
        private fun isAudioRequest(mediaChannel: MediaSettings.MediaChannel) = mediaChannel.conferenceId != null

        private fun noop() = Unit

        /**
         * The prefix comes from the state's class and the whole value is lowercased. For example,
         * if the kind prints as VIDEO, a visitor state gives visitor_video.
         */
        private fun buildEventAttributes(
            source: MediaStateImpl,
            type: MediaRequest.MediaKind
        ) = when (source) {
            is OperatorMediaStateImpl -> "operator_$type"
            is VisitorConferenceState -> "visitor_$type"
            else -> "unknown_$type"
        }.let {
            mapOf(
                EventAttribute.MediaType to it.lowercase()
            )
        }

        /**
         * Emits the source, then empty each time it reports disconnected. A null source gives a
         * single empty value, so combineLatest still receives a value and emits.
         */
        private fun observeConnection(connection: MediaStreamSource?): Observable<Optional<MediaStreamSource>> {
            val empty = Optional.empty<MediaStreamSource>()
            if (connection == null) {
                return Observable.just(empty)
            }
            return Observable.merge(
                Observable.just(Optional.of(connection)),
                connection.changesFor("disconnected").map { empty }
            )
        }

        /**
         * Emits the conference, then empty once its call reports "disconnected".
         * distinctUntilChanged prevents repeats for an unchanged state.
         */
        private fun observeConference(audioConference: AudioConference?): Observable<Optional<AudioConference>> {
            val empty = Optional.empty<AudioConference>()
            if (audioConference == null) {
                return Observable.just(empty)
            }
            return Observable.merge(
                Observable.just(Optional.of(audioConference)),
                (audioConference as AudioConferenceImpl).mutedEvents
                    .distinctUntilChanged()
                    .filter(DisconnectedPredicate)
                    .map { empty }
            )
        }

        /**
         * Converts any failure to a GliaException. A GliaException passes through unchanged, and a
         * MedraException with PERMISSIONS_DENIED becomes PERMISSIONS_DENIED. Everything else
         * becomes INTERNAL_ERROR with the original message appended; for example, an exception
         * with message "timeout" becomes "Failed to accept request, reason: timeout".
         */
        fun toGliaException(error: Throwable): GliaException {
            if (error is GliaException) {
                return error
            }
            if (error is MedraException && error.reason == MedraException.MedraExceptionReason.PERMISSIONS_DENIED) {
                return GliaException(
                    "Visitor denied required permissions after request was accepted",
                    GliaException.Cause.PERMISSIONS_DENIED
                )
            }
            return GliaException(
                "Failed to accept request, reason: " + error.message,
                GliaException.Cause.INTERNAL_ERROR
            )
        }

        /**
         * Network timeouts, whether reported as MedraException or as GliaException, are logged as
         * warnings with the error message as the reason. Any other error is logged as an error
         * together with the throwable.
         */
        @JvmStatic
        fun logFailure(message: String, error: Throwable) {
            if (error is MedraException && error.reason == MedraException.MedraExceptionReason.NETWORK_TIMEOUT) {
                Logger.log(LogLevel.WARN, "Glia:MediaManager", message, mapOf("reason" to (error.message ?: "")))
                return
            }
            if (error is GliaException && error.cause == GliaException.Cause.NETWORK_TIMEOUT) {
                Logger.log(LogLevel.WARN, "Glia:MediaManager", message, mapOf("reason" to (error.message ?: "")))
                return
            }
            Logger.error("Glia:MediaManager", message, error)
        }
    }
}
