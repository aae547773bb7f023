/*
 * Coordinates WebRTC calls over a ConnectionChannel by listening for named JSON events on it, then
 * either sending its own communication request or waiting for the peer's. Construction creates one
 * EglBase and one PeerConnectionFactory and shares them with two managers. The primary
 * WebRtcSessionManager answers with local video, and the secondary PeerConnectionHolder offers and
 * yields remote video. connect tears down earlier connections on both, starts whichever sides the
 * request needs and merges their output into Streams. Two CompositeDisposables split lifetimes:
 * disposables lives until close, while requestDisposables is cleared on every connect.
 */
package com.zenrolix

import android.content.Context

import androidx.annotation.VisibleForTesting

import com.zenrolix.androidsdk.Option

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.BiFunction
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.subjects.PublishSubject

import org.webrtc.DefaultVideoDecoderFactory
import org.webrtc.DefaultVideoEncoderFactory
import org.webrtc.EglBase
import org.webrtc.PeerConnectionFactory
import org.json.JSONObject

/**
 * Receives every collaborator prebuilt; the other two constructors build the real ones and end up
 * here.
 */
internal class CommunicationController @VisibleForTesting constructor(
    options: Options,
    private val sessionFactory: WebRtcSessionManager,
    private val secondarySessionFactory: PeerConnectionHolder,
    private val peerConnectionFactory: PeerConnectionFactory,
    private val eglBase: EglBase,
    @JvmField internal val requestDisposables: CompositeDisposable,
    private val disposables: CompositeDisposable
) {
    @JvmField internal val channel: ConnectionChannel = options.channel
    /**
     * Raw JSON of each confirm-communication-request event; unlike the streams below it is visible
     * to other classes and is not mapped here.
     */
    @JvmField internal val incomingCommunications: Observable<JSONObject> =
        JsonObservables.observeJson(channel, "medra-confirm-communication-request")

    /**
     * Peer requests parsed into OfferRequestMessage; this is the same event name that
     * sendCommunicationRequest emits.
     */
    private val requestEvents: Observable<OfferRequestMessage> =
        JsonObservables.observeJson(channel, "medra-request-communication")
            .map(RequestCommunicationMapper)

    private val acceptEvents: Observable<CommunicationAcceptedMessage> =
        JsonObservables.observeJson(channel, "medra-accept-communication").map(AcceptCommunicationMapper)

    private val stopEvents: Observable<JSONObject> =
        JsonObservables.observeJson(channel, "medra-stop-communication")

    private val stopStreamEvents: Observable<JSONObject> =
        JsonObservables.observeJson(channel, "medra-stop-streams")

    private val holdEvents: Observable<JSONObject> =
        JsonObservables.observeJson(channel, "medra-hold-communication")

    private val resumeEvents: Observable<JSONObject> =
        JsonObservables.observeJson(channel, "medra-resume-communication")

    /**
     * A PublishSubject replays nothing, so subscribers see only items pushed after they subscribe.
     */
    @JvmField internal val subject: PublishSubject<Any> = PublishSubject.create()

    /**
     * Builds a fresh EglBase unless one is passed, and the peer connection factory from it, so
     * both managers share one EGL context.
     */
    @JvmOverloads constructor(
        options: Options,
        engagementConfig: EngagementConfig,
        stateSubjects: ChatSubscriber,
        eglBase: EglBase = EglBase.create()
    ) : this(
        options,
        eglBase,
        createPeerConnectionFactory(options.context,eglBase),
        engagementConfig,
        stateSubjects
    )

    /**
     * Both managers are built from the same factory and EglBase, and the controller starts with
     * two empty disposable containers.
     */
    private constructor(
        options: Options,
        eglBase: EglBase,
        peerConnectionFactory: PeerConnectionFactory,
        engagementConfig: EngagementConfig,
        stateSubjects: ChatSubscriber
    ) : this(
        options,
        createSessionManager(options, peerConnectionFactory, eglBase, engagementConfig, stateSubjects),
        createSecondaryManager(options, peerConnectionFactory, eglBase, engagementConfig, stateSubjects),
        peerConnectionFactory,
        eglBase,
        CompositeDisposable(),
        CompositeDisposable()
    )


    /**
     * Kotlin runs this block after the property initializers above it, so the event observables
     * already exist when it subscribes.
     */
    init {
        val readyMessage = options.readyMessage

        // With a previously accepted proposal this side sends the request itself at once;
        // otherwise it waits for the peer's request. The stop listeners are attached in both
        // cases.
        if (readyMessage.lastAcceptedProposal != null) {
            sendCommunicationRequest(readyMessage.lastAcceptedProposal, options.requestCommunicationId)
        } else {
            disposables.add(requestEvents.subscribe(
                CommunicationRequestHandler(this),
                ConnectionErrorLogger3(this)
            ))
        }
        disposables.add(stopEvents.subscribe(
            RefreshConsumer2(this),
            ConnectionErrorLogger4(this)
        ))
        disposables.add(stopStreamEvents.subscribe(
            SessionClearer(this),
            ConnectionErrorLogger5(this)
        ))
    }

    fun connect(offerRequest: OfferRequestMessage, gainFactory: GainFactory): Observable<Streams> {
        // Clear disposables from previous connections
        requestDisposables.clear()

        // Synchronizing on the session serializes this teardown with other code that locks the
        // same object; fields are nulled after dispose so a later teardown skips them.
        sessionFactory.connection?.let { session ->
            synchronized(session) {
                session.disposables.clear()

                session.peerConnection?.let { peerConnection ->
                    peerConnection.dispose()
                    session.peerConnection = null
                }

                session.surfaceHelper?.let { surfaceHelper ->
                    surfaceHelper.dispose()
                    session.surfaceHelper = null
                }
            }
        }

        secondarySessionFactory.release()

        // Local video is started only when the request asks for it and the gain factory can supply
        // a video source. For example, request true with a gain factory that is not a VideoAdapter
        // still yields a single None.
        val sessionOfferObservable: Observable<Option<PausableVideoStream>> = if (BooleanChecks.isTrue(offerRequest.request) && gainFactory is VideoAdapter) {
            val messageId = offerRequest.id
            val videoSource = gainFactory.videoSource

            val currentChannel = sessionFactory.channel

            // The id containing localId goes second and the plain connectionId-plus-message id
            // third, the same order createSessionManager uses with its fixed suffix.
            val localPeerInfo = currentChannel.connectionId + currentChannel.localId + messageId
            val remotePeerInfo = currentChannel.connectionId + messageId

            PeerConnectionManager(
                sessionFactory.listener.entries,
                ConnectionChannel(currentChannel.delegate, localPeerInfo, remotePeerInfo),
                sessionFactory.context,
                sessionFactory.factory,
                sessionFactory.eglBase,
                sessionFactory.renderer
            ).also {
                // Stored before starting, so the next connect finds this connection and tears it
                // down.
                sessionFactory.connection = it
            }.startAnswering(
                videoSource,
                sessionFactory.channel,
                sessionFactory.mediaRegistry
            ).map(AnsweringSessionMapper)
        } else {
            Observable.just<Option<PausableVideoStream>>(Option.None)
        }
        // The secondary connection starts only when the peer's offer includes video; it offers
        // with just the audio source.
        val secondarySessionOfferObservable: Observable<Option<MediaStreamWrapper>> = when (offerRequest.offer.video != null) {
            true -> {
                val messageId = offerRequest.id
                val dataSource = secondarySessionFactory.config.entries

                // Here the id containing remoteId goes third, matching createSecondaryManager.
                val localPeerInfo = secondarySessionFactory.observer.connectionId + messageId
                val remotePeerInfo = (secondarySessionFactory.observer.connectionId + secondarySessionFactory.observer.remoteId + messageId)

                PeerConnectionManager(
                    dataSource,
                    ConnectionChannel(secondarySessionFactory.observer.delegate, localPeerInfo, remotePeerInfo),
                    secondarySessionFactory.context,
                    secondarySessionFactory.connectionFactory,
                    secondarySessionFactory.eglBase,
                    secondarySessionFactory.surfaceProvider
                ).also {
                    secondarySessionFactory.session = it
                }.startOffering(
                    secondarySessionFactory.audioSource
                ).map(OfferingSessionMapper)
            }
            else -> {
                Observable.just<Option<MediaStreamWrapper>>(Option.None)
            }
        }

        // combineLatest emits nothing until both sides have produced once, then a new Streams on
        // each later emission from either side. A None side emits at once, so the result waits
        // only on started connections. Errors reach MedraConnectionRestarter and still propagate.
        return Observable.combineLatest(
            sessionOfferObservable,
            secondarySessionOfferObservable,
            SessionPairCombiner
        )
            .doOnError(MedraConnectionRestarter(this))
    }

    // Sends CommunicationOfferRequest message with given proposal and requestCommunicationId.
    // Subscribes to CommunicationAccepted and starts connection.
    fun sendCommunicationRequest(
        mediaProviders: MediaProviders,
        requestCommunicationId: Double
    ) {
        // offer carries the remote providers, while request flags whether local video and audio
        // providers exist; a null provider becomes false.
        val offerRequest = OfferRequestMessage(
            id = requestCommunicationId,
            offer = MediaOffer(
                mediaProviders.remoteVideoProvider,
                mediaProviders.remoteAudioProvider
            ),
            request = MediaRequest2(
                mediaProviders.localVideoProvider != null,
                mediaProviders.localAudioProvider != null
            )
        )

        channel.emit(
            "medra-request-communication",
            JsonConverter.toJsonObject(offerRequest)
        )

        // Defers startCommunication until the confirm consumer supplies a gain factory.
        val startConnection = ObservableFactory({ gainFactory -> startCommunication(this, offerRequest, gainFactory) })

        // take(1) ends the subscription after the first accept, so later accept events cannot
        // start a second connection for this request.
        disposables.add(
            acceptEvents.take(1)
                .subscribe(
                    CommunicationConfirmConsumer(this, offerRequest, startConnection),
                    ConnectionErrorLogger(this)
                )
        )
    }

    /**
     * The runnable fires when requestDisposables is cleared, so the next connect or close
     * disconnects these streams.
     */
    fun addDisposableAction(streams: Streams) {
        requestDisposables.add(Disposable.fromRunnable({ streams.disconnect() }))
    }

    /**
     * Together with the isDisposed check, the lock makes close idempotent: a repeated or
     * concurrent call returns without releasing anything twice.
     */
    @Synchronized
    fun close() {
        if (disposables.isDisposed) {
            return
        }
        // Disposing first stops the channel listeners, so no event reaches a half-released
        // controller; requestDisposables is only cleared and stays reusable.
        disposables.dispose()
        requestDisposables.clear()

        sessionFactory.release()
        secondarySessionFactory.release()

        disposables.clear()

        // The managers were built on this EglBase and factory, so they are released first and
        // these shared resources last.
        eglBase.release()
        peerConnectionFactory.dispose()
    }

    data class Options(
        val webRTC: UrlConfig.UrlParams,
        val channel: ConnectionChannel,
        val requestCommunicationId: Double,
        val context: Context,
        val readyMessage: ReadyMessage
    )

    companion object {
        private fun createPeerConnectionFactory(
            context: Context,
            eglBase: EglBase
        ): PeerConnectionFactory {
            val eglContext: EglBase.Context = eglBase.eglBaseContext

            // PeerConnectionFactory.initialize must run before builder() creates a factory.
            PeerConnectionFactory.InitializationOptions.builder(context)
                .setFieldTrials("WebRTC-IntelVP8/Enabled/")
                .createInitializationOptions()
                .apply(PeerConnectionFactory::initialize)

            // The encoder factory's flags enable the Intel VP8 and H.264 high-profile encoders,
            // and both codec factories share the EGL context.
            return PeerConnectionFactory.builder()
                .setOptions(PeerConnectionFactory.Options())
                .setVideoEncoderFactory(
                    DefaultVideoEncoderFactory(eglContext, true, true))
                .setVideoDecoderFactory(DefaultVideoDecoderFactory(eglContext))
                .createPeerConnectionFactory()
        }

        private fun createSessionManager(
            options: Options,
            peerConnectionFactory: PeerConnectionFactory,
            eglBase: EglBase,
            engagementConfig: EngagementConfig,
            stateSubjects: ChatSubscriber
        ): WebRtcSessionManager {
            // Each manager gets its own store and view model, so the two share only the factory,
            // EglBase, config and subscriber.
            val propertyHolder = ConcurrentMapStore()
            val viewModel = ClearingViewModel(propertyHolder, stateSubjects)
            val connectionIdSuffix = 11.0

            val connectionId = options.channel.connectionId
            val localPeerId = connectionId + connectionIdSuffix
            // The channel's second id is the one containing localId, as in connect.
            val remotePeerId = connectionId + options.channel.localId + connectionIdSuffix

            return WebRtcSessionManager(
                options.webRTC,
                ConnectionChannel(options.channel.delegate, remotePeerId, localPeerId),
                options.context,
                peerConnectionFactory,
                eglBase,
                engagementConfig,
                viewModel
            )
        }

        private fun createSecondaryManager(
            options: Options,
            peerConnectionFactory: PeerConnectionFactory,
            eglBase: EglBase,
            engagementConfig: EngagementConfig,
            stateSubjects: ChatSubscriber
        ): PeerConnectionHolder {
            val propertyHolder = ConcurrentMapHolder()
            val viewModel = StateClearingController(propertyHolder, stateSubjects)
            val suffix = 11.0

            val connectionId = options.channel.connectionId
            val localPeerId = connectionId + suffix
            // Uses remoteId where the primary manager uses localId, and this id goes third.
            val remotePeerId = connectionId + options.channel.remoteId + suffix

            return PeerConnectionHolder(
                options.webRTC,
                ConnectionChannel(options.channel.delegate, localPeerId, remotePeerId),
                options.context,
                peerConnectionFactory,
                eglBase,
                engagementConfig,
                viewModel
            )
        }

        @JvmStatic
        fun startCommunication(
            controller: CommunicationController,
            offerRequest: OfferRequestMessage,
            gainFactory: GainFactory
        ): Observable<Streams> {
            // Each Streams item goes to ConnectionStateHandler and then to DisconnectedHandler, in
            // that order.
            return controller.connect(offerRequest, gainFactory)
                .doOnNext(ConnectionStateHandler(controller))
                .doOnNext(DisconnectedHandler(controller))
        }
    }
}

/** The answering side's captured stream is the local video. */
private object AnsweringSessionMapper : Function<PausableVideoStream, Option<PausableVideoStream>> {
    /**
     * Every stream is wrapped as Some, so None reaches SessionPairCombiner only from a just()
     * branch in connect.
     */
    override fun apply(stream: PausableVideoStream): Option<PausableVideoStream> = Option.Some(stream)
}

/** The offering side's received stream is the remote video. */
private object OfferingSessionMapper : Function<MediaStreamWrapper, Option<MediaStreamWrapper>> {
    override fun apply(stream: MediaStreamWrapper): Option<MediaStreamWrapper> = Option.Some(stream)
}

/**
 * Puts the answering result first and the offering result second into Streams.
 */
private object SessionPairCombiner :
    BiFunction<Option<PausableVideoStream>, Option<MediaStreamWrapper>, Streams> {
    override fun apply(local: Option<PausableVideoStream>, remote: Option<MediaStreamWrapper>): Streams =
        Streams(local, remote)
}
