/*
 * Runs one WebRTC peer connection and its signaling over a ConnectionChannel, in two roles.
 * startAnswering captures local media, attaches each captured stream and sends "connection-lock".
 * On "connection-lock-confirm" it creates and sends an offer, then applies the returned answer.
 * startOffering confirms each lock, answers incoming offers and exposes the remote streams. Both
 * roles exchange ICE candidates through "add-ice-candidate", share peerConnection and disposables,
 * and start stats polling only after their SDP exchange completes.
 */
package com.zenrolix;

import android.content.Context;

import androidx.annotation.NonNull;

import com.zenrolix.androidsdk.LogLevel;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.subjects.PublishSubject;

import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;
import org.webrtc.SurfaceTextureHelper;

public class PeerConnectionManager {

    // region Dependencies
    public final PublishSubject<MediaStream> remoteStreams = PublishSubject.create();
    /**
     * Bundles the factory, context and surface helper that captureMedia hands to a
     * MediaConnectionFactory, and wraps remote streams for startOffering.
     */
    public final WebRtcComponents mediaProvider;
    public final PeerConnectionFactory peerConnectionFactory;
    public final ConnectionChannel signaler;

    /**
     * Holds every signaling and stats subscription made here, so disposing it stops all of them
     * together.
     */
    public final CompositeDisposable disposables;
    /**
     * Gets TRUE on liveObservationInitialized when OfferObserver finishes, and supplies the log
     * tag for that message.
     */
    public final EngagementConfig sessionState;
    public final List<PeerConnection.IceServer> iceServers;
    // endregion

    // region State
    public PausableVideoStream localStream;
    /**
     * Replaced by each startAnswering or startOffering call. It is null before the first call, or
     * when the factory could not create a connection.
     */
    public PeerConnection peerConnection;
    public SurfaceTextureHelper surfaceHelper;
    // endregion

    public PeerConnectionManager(List<UrlConfig.UrlParams.Endpoint> uris,
                                 ConnectionChannel signaler,
                                 Context context,
                                 PeerConnectionFactory factory,
                                 EglBase eglBase,
                                 EngagementConfig sessionState) {
        this.signaler = signaler;

        peerConnectionFactory = factory;
        // The helper runs on its own thread named "SurfaceThread", and the same EGL context is
        // given to both it and mediaProvider.
        surfaceHelper = SurfaceTextureHelper.create("SurfaceThread", eglBase.getEglBaseContext());
        mediaProvider = new WebRtcComponents(factory, context, surfaceHelper, eglBase.getEglBaseContext());
        disposables = new CompositeDisposable();

        iceServers = mapIceServers(uris);
        this.sessionState = sessionState;
    }

    // region Initializing
    public final Observable<PausableVideoStream> startAnswering(
            MediaConnectionFactory sourceFactory,
            ConnectionChannel stateChannel,
            ClearingViewModel trackChanges) {
        final PeerConnection.RTCConfiguration config =
                new PeerConnection.RTCConfiguration(iceServers);

        // MAXBUNDLE with required RTCP mux puts all media and control on one transport. Continual
        // gathering keeps reporting candidates to onIceCandidate. startOffering uses identical
        // settings.
        config.bundlePolicy = PeerConnection.BundlePolicy.MAXBUNDLE;
        config.rtcpMuxPolicy = PeerConnection.RtcpMuxPolicy.REQUIRE;
        config.continualGatheringPolicy =
                PeerConnection.ContinualGatheringPolicy.GATHER_CONTINUALLY;
        config.keyType = PeerConnection.KeyType.ECDSA;
        config.sdpSemantics = PeerConnection.SdpSemantics.PLAN_B;

        peerConnection = peerConnectionFactory.createPeerConnection(config, new PeerObserver());

        if (peerConnection == null) {
            return Observable.error(new MedraException("Failed to create peer connection", MedraException.MedraExceptionReason.INTERNAL_ERROR));
        }
        // bindStateSubscription runs once OfferObserver sees the remote answer applied.
        final OfferObserver offerObserver = new OfferObserver(peerConnection, () -> bindStateSubscription(sourceFactory, trackChanges));

        // These subscriptions exist before the returned stream can be subscribed, so they are in
        // place before setLocalStream sends the first lock. An answer goes to applyRemoteAnswer, a
        // confirm to sendOffer, and candidates to addRemoteIceCandidate. Every error is logged.
        disposables.add(JsonObservables.observeJson(signaler, "answer-add-description")
                .subscribe(descr -> applyRemoteAnswer(offerObserver, descr), this::logError));
        disposables.add(JsonObservables.observeJson(signaler, "connection-lock-confirm")
                .subscribe(accept -> sendOffer(offerObserver, accept), this::logError));
        disposables.add(JsonObservables.observeJson(signaler, "add-ice-candidate")
                .subscribe(this::addRemoteIceCandidate, this::logError));

        return captureMedia(sourceFactory, stateChannel);
    }

    /**
     * Polling starts only for ObservableCameraFactory sources, and any other factory subscribes
     * nothing. Remote stats are turned into rates by DoubleRateCalculator over trackChanges.store,
     * then handled by NetworkQualityHandler with trackChanges.events.
     */
    public final void bindStateSubscription(MediaConnectionFactory sourceFactory, ClearingViewModel trackChanges) {
        if (sourceFactory instanceof ObservableCameraFactory) {
            disposables.add(
                    trackChanges.poll(new RemoteStatsFetcher(peerConnection))
                            .map(new DoubleRateCalculator(trackChanges.store))
                            .subscribe(new NetworkQualityHandler(trackChanges.events))
            );
        }
    }

    /**
     * Never captures media. It returns remoteStreams, which PeerObserver.onAddStream feeds, mapped
     * through mediaProvider.wrapStream. As a PublishSubject, it shows subscribers only the streams
     * added after they subscribe.
     */
    public final Observable<MediaStreamWrapper> startOffering(final StateClearingController controller) {

        final PeerConnection.RTCConfiguration config =
                new PeerConnection.RTCConfiguration(iceServers);

        config.bundlePolicy = PeerConnection.BundlePolicy.MAXBUNDLE;
        config.rtcpMuxPolicy = PeerConnection.RtcpMuxPolicy.REQUIRE;
        config.continualGatheringPolicy =
                PeerConnection.ContinualGatheringPolicy.GATHER_CONTINUALLY;
        config.keyType = PeerConnection.KeyType.ECDSA;
        config.sdpSemantics = PeerConnection.SdpSemantics.PLAN_B;

        peerConnection = peerConnectionFactory.createPeerConnection(config, new PeerObserver());

        if (peerConnection == null) {
            return Observable.error(new MedraException("Failed to create peer connection", MedraException.MedraExceptionReason.INTERNAL_ERROR));
        }
        // subscribeToStreams runs after the local answer has been set and sent.
        final AnswerObserver answerObserver = new AnswerObserver(peerConnection, () -> subscribeToStreams(controller));

        // Each lock is confirmed at once with a fresh random value. The incoming payload is
        // ignored here, just as sendOffer ignores the confirm's payload.
        disposables.add(JsonObservables.observeJson(signaler, "connection-lock")
                .subscribe(
                        success -> signaler.sendValue(
                                "connection-lock-confirm", Math.random()), this::logError));
        disposables.add(JsonObservables.observeJson(signaler, "offer-add-description")
                .subscribe(descr -> applyRemoteOffer(answerObserver, descr), this::logError));
        disposables.add(JsonObservables.observeJson(signaler, "add-ice-candidate")
                .subscribe(this::addRemoteIceCandidate, this::logError));


        return remoteStreams
                .map(mediaProvider::wrapStream);
    }
    // endregion

    public class AnswerObserver implements SdpObserver {
        @NonNull
        public final PeerConnection peerConnection;
        @NonNull
        public final Runnable onComplete;
        /**
         * Keeps the created answer between onCreateSuccess and the send in onSetSuccess. It is
         * null until an answer is created.
         */
        public SessionDescription localDescription;

        public AnswerObserver(@NonNull PeerConnection peerConnection, @NonNull Runnable onComplete) {
            this.peerConnection = peerConnection;
            this.onComplete = onComplete;
        }

        /**
         * Setting the created answer as local description calls onSetSuccess again, this time
         * outside HAVE_REMOTE_OFFER, which leads to the send.
         */
        @Override
        public void onCreateSuccess(SessionDescription sessionDescription) {
            localDescription = sessionDescription;
            peerConnection.setLocalDescription(this, sessionDescription);
        }

        @Override
        public void onSetSuccess() {
            // One observer serves both steps. With a remote offer pending, the remote offer was
            // just applied, so create the answer. Otherwise our answer was just set, so send it.
            if (peerConnection.signalingState() == PeerConnection.SignalingState.HAVE_REMOTE_OFFER) {
                MediaConstraints constraints = new MediaConstraints();
                constraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"));
                peerConnection.createAnswer(this, constraints);
            } else {
                try {

                    JSONObject description = new JSONObject();

                    description.put("type", "answer");
                    description.put("sdp", localDescription.description);

                    // The payload uses the same type/sdp shape that applyRemoteAnswer reads back.
                    signaler.emit("answer-add-description", description);
                } catch (Throwable t) {
                    Logger.INSTANCE.error("Glia:Medra:PeerConnection", "Failed to build session description", t);
                }
                // onComplete runs even when building or emitting the description threw, because
                // the catch only logs.
                onComplete.run();
            }
        }

        @Override
        public void onCreateFailure(String s) {
            final String errorMessage = "Failed to create offer, reason: " + s;
            Logger.INSTANCE.error("Glia:Medra:PeerConnection", errorMessage, null);
        }

        @Override
        public void onSetFailure(String s) {
            // The failing step is inferred from whether a remote description is already present.
            if (peerConnection.getRemoteDescription() == null) {
                final String errorMessage = "Failed to set local session description, reason: " + s;
                Logger.INSTANCE.error("Glia:Medra:PeerConnection", errorMessage, null);
            } else {
                final String errorMessage = "Failed to set remote session description, reason: " + s;
                Logger.INSTANCE.error("Glia:Medra:PeerConnection", errorMessage, null);
            }
        }
    }

    /**
     * SdpObserver for the side that sends the offer. One instance creates and sets the local
     * offer, sends it, and later receives the outcome of applying the remote answer.
     */
    public class OfferObserver implements SdpObserver {
        @NonNull
        public final PeerConnection peerConnection;
        @NonNull
        public final Runnable onComplete;
        public SessionDescription localDescription;

        public OfferObserver(@NonNull PeerConnection peerConnection, @NonNull Runnable onComplete) {
            this.peerConnection = peerConnection;
            this.onComplete = onComplete;
        }

        @Override
        public void onCreateSuccess(SessionDescription sessionDescription) {
            localDescription = sessionDescription;
            peerConnection.setLocalDescription(this, sessionDescription);
        }

        @Override
        public void onSetSuccess() {
            // A pending local offer means our offer was just set and must be sent. Otherwise
            // the answer was applied and the session is live.
            if (peerConnection.signalingState() == PeerConnection.SignalingState.HAVE_LOCAL_OFFER) {
                try {

                    JSONObject description = new JSONObject();

                    description.put("type", "offer");
                    description.put("sdp", localDescription.description);

                    // The peer's reply arrives as "answer-add-description" and is applied with
                    // this same observer through applyRemoteAnswer.
                    signaler.emit("offer-add-description", description);
                } catch (Throwable t) {
                    Logger.INSTANCE.error("Glia:Medra:PeerConnection", "Failed to build session description", t);
                }
            } else {
                final String tag = ClassNames.getClassTag(sessionState);
                Logger.INSTANCE.log(LogLevel.INFO, tag, "Live Observation initialized", null);
                // Live observation is flagged before onComplete starts stats polling.
                sessionState.liveObservationInitialized.onNext(Boolean.TRUE);
                onComplete.run();
            }
        }

        @Override
        public void onCreateFailure(String s) {
            final String errorMessage = "Failed to create offer, reason: " + s;
            Logger.INSTANCE.error("Glia:Medra:PeerConnection", errorMessage, null);
        }

        @Override
        public void onSetFailure(String s) {
            if (peerConnection.getRemoteDescription() == null) {
                final String errorMessage = "Failed to set local session description, reason: " + s;
                Logger.INSTANCE.error("Glia:Medra:PeerConnection", errorMessage, null);
            } else {
                final String errorMessage = "Failed to set remote session description, reason: " + s;
                Logger.INSTANCE.error("Glia:Medra:PeerConnection", errorMessage, null);
            }
        }
    }

    /**
     * Sends each gathered local ICE candidate to the peer and pushes each added remote stream into
     * remoteStreams.
     */
    public class PeerObserver extends PeerConnectionObserverAdapter {

        @Override
        public void onSignalingChange(PeerConnection.SignalingState signalingState) {
            signalingState.toString();
        }

        @Override
        public void onIceConnectionChange(PeerConnection.IceConnectionState iceConnectionState) {
            iceConnectionState.toString();
        }

        @Override
        public void onIceGatheringChange(PeerConnection.IceGatheringState iceGatheringState) {
            iceGatheringState.toString();
        }

        @Override
        public void onIceCandidate(IceCandidate iceCandidate) {

            // The model carries the mid, the m-line index and the candidate SDP.
            // addRemoteIceCandidate parses the same JSON shape back with Gson.
            final IceCandidateModel iceCandidateModel = new IceCandidateModel(iceCandidate.sdpMid, iceCandidate.sdpMLineIndex, iceCandidate.sdp);
            signaler.emit(
                    "add-ice-candidate",
                    JsonConverter.toJsonObject(iceCandidateModel)
            );
        }

        @Override
        public void onAddStream(MediaStream mediaStream) {
            remoteStreams.onNext(mediaStream);
        }
    }

    /**
     * Returns the capture connection's frames mapped to streams. The connection's disposables
     * field marks its state: null means not started, non-null means capturing, and disposed means
     * released.
     */
    public final Observable captureMedia(final MediaConnectionFactory sourceFactory, final ConnectionChannel stateMessageChannel) {
        final WebRtcComponents components = this.mediaProvider;
        final VideoCaptureBase connection = sourceFactory.createConnection(
                components.peerConnectionFactory, components.context, components.surfaceTextureHelper);
        // A connection captures only once and cannot restart after release
        final CompositeDisposable captureDisposables = connection.disposables;
        Observable frames;
        if (captureDisposables != null && captureDisposables.isDisposed()) {
            frames = Observable.error(new MedraException("MediaProvider already released",
                    MedraException.MedraExceptionReason.INTERNAL_ERROR));
        } else if (connection.disposables != null) {
            frames = Observable.error(new MedraException("MediaProvider already captures media",
                    MedraException.MedraExceptionReason.INTERNAL_ERROR));
        } else {
            // Marking the connection as capturing before observeFrames makes any further call on
            // the same connection fail with the second error.
            connection.disposables = new CompositeDisposable();
            frames = connection.observeFrames();
        }
        // Each frame becomes a stream through StreamPairMapper and passes DistinctChangeConsumer.
        // setLocalStream then attaches it and sends a lock.
        return frames
                .map(new StreamPairMapper(components, connection, stateMessageChannel))
                .doOnNext(new DistinctChangeConsumer(connection))
                .doOnNext(stream -> setLocalStream((PausableVideoStream) stream));
    }

    public static List<PeerConnection.IceServer> mapIceServers(List<UrlConfig.UrlParams.Endpoint> iceServers) {

        return iceServers.stream().map(PeerConnectionManager::toIceServer).collect(Collectors.toList());
    }

    public static PeerConnection.IceServer toIceServer(UrlConfig.UrlParams.Endpoint url) {
        return PeerConnection.IceServer.builder(url.uri.toString())
                .setPassword(url.password)
                .setUsername(url.username)
                .createIceServer();
    }

    /**
     * Only subscribed after a non-null peerConnection exists.
     */
    public final void addRemoteIceCandidate(JSONObject jsonCandidate) {
        final IceCandidateModel iceCandidateModel = JsonConverter.gson.fromJson(jsonCandidate.toString(), IceCandidateModel.class);
        peerConnection.addIceCandidate(iceCandidateModel.toIceCandidate());
    }

    public final void logError(Throwable error) {
        final String msg = error.toString();
        Logger.INSTANCE.error("Glia:Medra:PeerConnection", msg, error);
    }

    /**
     * Both keys are required. A missing key throws JSONException, which RxJava routes to logError
     * and which ends that subscription. The "type" text, such as "answer", is parsed as its
     * canonical form.
     */
    public final void applyRemoteAnswer(SdpObserver observer, JSONObject message) throws JSONException {
        SessionDescription description = new SessionDescription(
                SessionDescription.Type.fromCanonicalForm(message.getString("type")),
                message.getString("sdp")
        );
        peerConnection.setRemoteDescription(observer, description);
    }

    /**
     * Polls inbound stats of the current connection and converts them to rates with RateCalculator
     * over controller.store. The results go to QualityWarningPublisher with controller.events.
     */
    public final void subscribeToStreams(StateClearingController controller) {
        disposables.add(
                controller.poll(InboundStatsFunctionKt.inboundStatsFunction(peerConnection))
                        .map(new RateCalculator(controller.store))
                        .subscribe(new QualityWarningPublisher(controller.events))
        );
    }

    /**
     * Swaps the stream attached to the connection, removing the previous one first. Without a
     * connection only the reference is kept, but the lock is still sent.
     */
    public final void setLocalStream(PausableVideoStream stream) {
        final PeerConnection peerConnection = this.peerConnection;

        if (localStream != null && peerConnection != null) {
            peerConnection.removeStream(localStream.stream);
        }

        localStream = stream;

        if (peerConnection != null) {
            peerConnection.addStream(localStream.stream);
        }

        // startOffering confirms every lock and each confirm triggers sendOffer, so every new
        // local stream can start a new offer.
        signaler.sendValue(
                "connection-lock",
                Math.random());
    }

    /**
     * The confirm's content is ignored. It only triggers an offer that also asks to receive video.
     */
    public final void sendOffer(SdpObserver observer, JSONObject connectionLockAccepted) {
        MediaConstraints constraints = new MediaConstraints();
        constraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"));
        peerConnection.createOffer(observer, constraints);
    }

    /**
     * Parsed like applyRemoteAnswer. The AnswerObserver then sees HAVE_REMOTE_OFFER and creates
     * the answer.
     */
    public final void applyRemoteOffer(SdpObserver observer, JSONObject offer) throws JSONException {
        SessionDescription description = new SessionDescription(
                SessionDescription.Type.fromCanonicalForm(offer.getString("type")),
                offer.getString("sdp")
        );
        peerConnection.setRemoteDescription(observer, description);
    }
}
