package com.zenrolix

import android.Manifest
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.zenrolix.androidsdk.GliaException
import com.zenrolix.androidsdk.LogLevel
import com.zenrolix.androidsdk.comms.CameraDevice
import com.zenrolix.androidsdk.comms.Media
import com.zenrolix.androidsdk.comms.MediaDirection
import com.zenrolix.androidsdk.comms.MediaQuality
import com.zenrolix.androidsdk.comms.MediaUpgradeOffer
import com.zenrolix.androidsdk.internal.SdkComponents
import com.zenrolix.telemetry_lib.EventAttribute
import com.zenrolix.telemetry_lib.GliaLogger
import com.zenrolix.telemetry_lib.LogEvents
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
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
import org.webrtc.Camera1Enumerator
import org.webrtc.Camera2Enumerator
import org.webrtc.CameraEnumerator

internal class MediaManager @JvmOverloads constructor(
    conferenceSession: ConferenceSession,
    mediaSource: MedraConnector,
    internal val sdkComponent: SdkComponents,
    internal val connectionController: ServiceRequestExecutor,
    private val eventDispatcher: SubscriptionRegistry,
    private val cameraEnumerator: CameraEnumerator,
    visitorCodeSubscriber: ChatSubscriber,
    internal val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO),
) : Media {

    @JvmField internal val mediaState = Streams()
    @JvmField internal val cameraDeviceSubject: BehaviorSubject<CameraDevice> = BehaviorSubject.create()

    private val disposables = CompositeDisposable()
    /**
     * Set from stream callbacks and cleared in stopMedia, so it is held atomically.
     */
    private val videoConnection: AtomicReference<CommunicationController?> = AtomicReference()
    private val audioConference: AtomicReference<AudioConference?> = AtomicReference()
    private val mediaTelemetry = sdkComponent.visitorEngagement

    init {
        // Each new server URL reconfigures and restarts the whole connection chain, and switchMap
        // drops the previous one. Seeding with mediaState lets combineLatest emit before a
        // connection exists. Connecting here keeps it hot, and replay(1) hands late subscribers
        // the latest state.
        val mediaStates = mediaSource.getServerUrl()
            .doOnNext { connectionController.configureConnection(it) }
            .switchMap { it.performConnection() }
            .switchMap { connectionController.initCommunication(conferenceSession, it) }
            .doOnNext { it.start() }
            .switchMap { communication ->
                videoConnection.set(communication)
                // Each call request is logged, waits until the engagement's video channel matches
                // it, and is then answered; the answer emits the call's local and remote video.
                Observable.just(communication)
                    .switchMap(CallStateExtractor.INSTANCE)
                    .doOnNext(VideoRequestLogger.INSTANCE)
                    .switchMap(ConnectionFlowFactory(conferenceSession, this))
                    .switchMap(VideoConnectionHandler(this, conferenceSession)) as Observable<Streams>
            }
            .startWithItem(mediaState)
            .replay(1)
            .also { disposables.add(it.connect()) }

        val audioConnections = replayOperatorMedia(
            conferenceSession = conferenceSession,
            mediaSource = mediaSource,
            sdkComponents = sdkComponent,
        )

        // Inner observation restarts only when the conference or operator connection object
        // changes. The 50 ms debounce folds near-simultaneous changes, such as a conference ending
        // and a disconnect, into one emission.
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

        // Same as the operator chain, but driven by the visitor connection.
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

        eventDispatcher.registerObservable(Media.Events.OPERATOR_STATE_UPDATE.getName(), operatorUpdates)
        eventDispatcher.registerObservable(Media.Events.VISITOR_STATE_UPDATE.getName(), visitorUpdates)

        // This chain is not shared, so it runs, including trackReceived, once per subscription.
        val mediaUpgradeOffers = sdkComponent.chatController
            .observeMediaUpgradeRequests(conferenceSession.engagementId)
            .switchMap { request -> connectionController.observeUpgradeRequest(conferenceSession, request) }
            .map { request -> MediaUpgradeOfferImpl(request, this) }
            .doOnNext { Logger.log(LogLevel.INFO, "Glia:MediaManager", "$it", null) }
            .doOnNext(MediaUpgradeLogger.instance)
            .cast(MediaUpgradeOffer::class.java)
        eventDispatcher.registerObservable(Media.Events.MEDIA_UPGRADE_OFFER.getName(), mediaUpgradeOffers)
        // An empty token-error set maps to GOOD, and any error maps to POOR.
        eventDispatcher.registerObservable(
            Media.Events.MEDIA_QUALITY_UPDATE.getName(),
            visitorCodeSubscriber.combinedIssues.map(MediaQualityMapper(MediaQuality.Companion))
        )

        // Defaults to the first front-facing camera. With none, the current device stays null
        // until setCameraDevice.
        getCameraDevices().firstOrNull { it.facing == CameraDevice.Facing.FRONT }?.let {
            cameraDeviceSubject.onNext(it)
        }
    }

    /**
     * Camera2 is used where the context supports it, otherwise Camera1.
     */
    constructor(
        eventMarker: EventMarker,
        conferenceSession: ConferenceSession,
        sdkComponent: SdkComponents,
        deferredRepositories: RetrofitFactory,
        visitorCodeSubscriber: ChatSubscriber
    ) : this(
        conferenceSession = conferenceSession,
        mediaSource = MedraConnector(conferenceSession, eventMarker, sdkComponent.listenerRegistry, visitorCodeSubscriber),
        sdkComponent = sdkComponent,
        connectionController = ServiceRequestExecutor(eventMarker, deferredRepositories),
        eventDispatcher = SubscriptionRegistry(),
        cameraEnumerator = sdkComponent.dependencies.gliaContext.let { context ->
            if (Camera2Enumerator.isSupported(context)) Camera2Enumerator(context) else Camera1Enumerator()
        },
        visitorCodeSubscriber = visitorCodeSubscriber,
    )

    /**
     * Front is checked before back. A device reporting neither is EXTERNAL. The list is rebuilt on
     * every call.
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
     * Null until a front camera was found at start-up or a device was set.
     */
    override fun getCurrentCameraDevice(): CameraDevice? = cameraDeviceSubject.value

    override fun setCameraDevice(cameraDevice: CameraDevice) {
        cameraDeviceSubject.onNext(cameraDevice)
    }


    override fun <T> on(event: Media.MediaEvent<T>, consumer: Consumer<T>) {
        eventDispatcher.subscribeConsumer(event.name, event.type, consumer)
    }

    override fun <T> off(event: Media.MediaEvent<T>, consumer: Consumer<T>) {
        synchronized(eventDispatcher) {
            SubscriptionRegistry.removeSubscription(eventDispatcher.consumers, event.name, consumer)
        }
    }

    override fun <T> off(event: Media.MediaEvent<T>) {
        eventDispatcher.unsubscribeAll(event.name)
    }

    /**
     * Deduplicates on the state's first component and drops it while that equals BACKGROUNDED.
     * switchMapSingle abandons a pending audio request when newer channels arrive. The leading
     * empty Optional lets combineLatest emit video state before any audio exists.
     */
    private fun replayOperatorMedia(
        conferenceSession: ConferenceSession,
        mediaSource: MedraConnector,
        sdkComponents: SdkComponents,
    ): ConnectableObservable<Optional<AudioConference>> = sdkComponents.dependencies.mobileAuthorizeAgent.getState()
                .distinctUntilChanged { (status) -> status }
                .filter { (reason) -> reason != BACKGROUNDED }
                .switchMap { conferenceSession.observeMediaChannels() }
                .doOnNext { mediaTelemetry.onMediaChannelsChanged(it) }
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

    private fun observeMediaSource(source: MediaStateImpl): Observable<MediaStateImpl> {
        // Skips the first state emitted for a newly observed media source
        val isInitialUpdate = AtomicReference(true)
        val conferenceUpdates = source.audio?.statusStream?.map(AudioStatusPairFunction.INSTANCE)?.map { it.first as MediaRequest.MediaKind } ?: Observable.empty<MediaRequest.MediaKind>()
        val connectionUpdates = source.video?.statusStream?.map(VideoStatusPairFunction.INSTANCE)?.map { (it as Pair<*, *>).first as MediaRequest.MediaKind } ?: Observable.empty<MediaRequest.MediaKind>()
        // Only the first merged item is skipped, whichever stream sends it. Later items from both
        // streams are recorded. Errors are logged and never reach the caller.
        val disposable = Observable.merge(conferenceUpdates, connectionUpdates)
            .switchMap { type ->
                if (isInitialUpdate.getAndSet(false)) Observable.empty() else Observable.just(type)
            }
            .doOnNext { type -> mediaTelemetry.recordMediaStateChange(buildEventAttributes(source, type)) }
            .ignoreElements()
            .subscribe({ noop() }, { error -> logFailure(error.message.orEmpty(), error) })
        // Recording for this source lasts until the returned observable is disposed, which the
        // outer switchMap does when a newer source arrives.
        return Observable.just(source).doOnDispose { disposable.dispose() }
    }

    /**
     * skip(1) drops the mute state present at subscription, so only later changes reach the
     * server. The server-confirmed value is then applied locally. Any error resets call media
     * telemetry and ends this subscription.
     */
    private fun observeOperatorAudio(audioConference: AudioConference): Disposable =
        sdkComponent.audioConference
            .switchMap { audioConference.localAudio }
            .switchMap { it.state }
            .map { it.muted }
            .filter { it.isPresent }
            .skip(1)
            .switchMapSingle { connectionController.setAudioMuted(it.get()) }
            .distinctUntilChanged()
            .subscribe({
                audioConference.setMuted(it)
            }, {
                mediaTelemetry.resetCurrentCallMediaState()
            })

    fun observeAudioConference(audioConference: AudioConference?) {
        // Null arrives whenever no audio conference exists and is ignored.
        audioConference ?: return
        disposables.add(observeOperatorAudio(audioConference))
    }

    /**
     * The controller is stopped under its own lock and then cleared, so a second call does
     * nothing.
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

    private fun destroyAudioConference(reason: String) {
        audioConference.get()?.let {
            // Expects AudioConferenceImpl. Any other implementation throws ClassCastException
            // here.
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
     * Cancellation is rethrown unchanged so coroutine cancellation still works. Every other
     * failure is converted by toGliaException.
     */
    suspend fun withSession(
        conferenceToken: VisitorInternal,
        block: suspend (VisitorInternal) -> Unit,
    ) {
        try {
            block(conferenceToken)
        } catch (e: CancellationException) {
            throw e
        } catch (ex: Throwable) {
            throw toGliaException(ex)
        }
    }

    suspend fun startMediaConnection(
        mediaChannel: MediaRequestBody,
        action: EngagementAction,
        connectionParams: ChannelType?,
        conferenceToken: VisitorInternal,
    ) {
        // Suspends until chat state exists, because the conference and participant IDs come from
        // it.
        val chatState = sdkComponent.chatStateSource.waitForChatState()
        // Any direction other than NONE counts as video, including receive-only.
        val mediaType = if (mediaChannel.videoDirection == MediaDirection.NONE) {
            ParticipantType.AUDIO
        } else {
            ParticipantType.VIDEO
        }
        // The repository is read under the sdkComponent lock.
        val sessionRepository = synchronized(sdkComponent) { sdkComponent.sessionRepository }
        sessionRepository.api.sendParticipantAction(
            conferenceToken.accessTokenData,
            chatState.conferenceId,
            chatState.participantId,
            ParticipantActionPayload(
                type = action,
                medium = mediaType,
                channel = connectionParams
            )
        ).flatMap { ResultConverter.instance.toSingle(it) }.await()
    }


    /**
     * Listeners are removed first so no events fire during teardown. After dispose,
     * CompositeDisposable disposes anything added later right away, so this instance cannot be
     * restarted.
     */
    fun stopMedia() {
        val reason = "engagement_end"
        Logger.log(LogLevel.INFO, "Glia:MediaManager", "Stopping media", mapOf("reason" to reason))

        synchronized(eventDispatcher) {
            listOf(Media.Events.MEDIA_UPGRADE_OFFER, Media.Events.OPERATOR_STATE_UPDATE, Media.Events.VISITOR_STATE_UPDATE, Media.Events.MEDIA_QUALITY_UPDATE)
                .forEach { eventDispatcher.unsubscribeAll(it.name) }
        }
        stopVideoConnection(reason)
        destroyAudioConference(reason)
        disposables.dispose()
        scope.cancel()
    }

    companion object {
        private fun requestAudioConnection(
            dependencies: SdkComponents,
            mediaSource: MedraConnector,
            manager: MediaManager,
            conferenceSession: ConferenceSession,
            mediaChannel: Optional<MediaSettings.MediaChannel>
        ): Single<Optional<AudioConference>> {
            // An empty channel counts as not audio and yields an empty Optional.
            val isAudio = mediaChannel.map { isAudioRequest(it) }.orElse(false)

            return if (isAudio) {
                Logger.log(
                    LogLevel.INFO,
                    "Glia:MediaManager",
                    "Audio connection request received:" +
                        "conference_id=${mediaChannel.get().conferenceId}",
                    null
                )
                // Permission is checked on every request. Without it the result is an empty
                // Optional rather than an error, so the audio stream keeps running.
                if (ContextCompat.checkSelfPermission(dependencies.dependencies.gliaContext, Manifest.permission.RECORD_AUDIO) ==
                    PackageManager.PERMISSION_GRANTED
                ) {
                    // A failed start becomes an empty Optional. The telemetry call runs for both
                    // success and that fallback.
                    mediaSource.startOperatorMedia(dependencies.chatController, mediaChannel.get().conferenceId)
                        .map<Optional<AudioConference>> { Optional.of(it) }
                        .onErrorResumeNext { Single.just(Optional.empty<AudioConference>()) }
                        .doOnSuccess { manager.mediaTelemetry.onAudioConnected(conferenceSession, mediaChannel.get(), it) }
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

        fun toOperatorPair(
            audioConference: Optional<AudioConference>,
            mediaState: Streams
        ): Pair<AudioConference?, MediaStreamSource?> {
            return audioConference.getOrNull() to mediaState.remoteVideo
        }

        fun toOperatorConference(
            audioConference: Optional<AudioConference>,
            operator: Optional<MediaStreamSource>
        ): OperatorMediaStateImpl {
            return OperatorMediaStateImpl(audioConference.getOrNull(), operator.getOrNull())
        }

        fun toVisitorPair(
            audioConference: Optional<AudioConference>,
            mediaState: Streams
        ): Pair<AudioConference?, MediaStreamSource?> {
            return audioConference.getOrNull() to mediaState.localVideo
        }

        fun toVisitorConference(
            audioConference: Optional<AudioConference>,
            operator: Optional<MediaStreamSource>
        ): VisitorConferenceState {
            return VisitorConferenceState(audioConference.getOrNull(), operator.getOrNull())
        }

        /** Only the audio channel carries a conference id. */
        private fun isAudioRequest(mediaChannel: MediaSettings.MediaChannel) = mediaChannel.conferenceId != null

        private fun noop() = Unit

        /**
         * Prefix plus the type's string form, lowercased, e.g. a visitor type of VIDEO gives
         * "visitor_video".
         */
        private fun buildEventAttributes(
            it: MediaStateImpl,
            type: MediaRequest.MediaKind
        ) = when (it) {
            is OperatorMediaStateImpl -> "operator_$type"
            is VisitorConferenceState -> "visitor_$type"
            else -> "unknown_$type"
        }.let {
            mapOf(
                EventAttribute.MediaType to it.lowercase()
            )
        }

        /**
         * Emits the connection, then empty once it reports "disconnected". Requires the connection
         * to be an EventEmitter.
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
         * An existing GliaException passes through. A permission denial maps to
         * PERMISSIONS_DENIED, and anything else to INTERNAL_ERROR.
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
         * Network timeouts from either exception type are logged as warnings without the
         * throwable. Everything else is logged as an error.
         */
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
