// Plain stand-in for the real-time media engine (org.webrtc), whose native code cannot run here.
// A connection that negotiates but carries nothing: it writes SDP describing its local streams,
// keeps the descriptions and candidates handed to it, follows the offer/answer states, and tells
// its observer of the remote streams that a remote description announces ("a=msid:" or
// "a=ssrc:<n> msid:" lines). Callbacks come at once, on the calling thread.
package org.webrtc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class PeerConnection {
    private static final Pattern MSID = Pattern.compile("msid:(\\S+) (\\S+)");

    private final Observer observer;
    private final long sessionId = System.nanoTime();
    private final List<MediaStream> localStreams = new ArrayList<>();
    private final Map<String, MediaStream> remoteStreams = new LinkedHashMap<>();
    private final Set<String> remoteTrackIds = new HashSet<>();
    private final List<IceCandidate> remoteCandidates = new ArrayList<>();
    private SessionDescription localDescription;
    private SessionDescription remoteDescription;
    private SignalingState signalingState = SignalingState.STABLE;
    private int version;
    private boolean disposed;

    PeerConnection(Observer observer) {
        this.observer = observer;
    }

    public void createOffer(SdpObserver sdpObserver, MediaConstraints constraints) {
        String sdp;
        synchronized (this) {
            sdp = disposed ? null : describe(
                    constraints.isTrue("OfferToReceiveAudio"), constraints.isTrue("OfferToReceiveVideo"));
        }
        if (sdp == null) {
            sdpObserver.onCreateFailure("Connection is closed");
        } else {
            sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER, sdp));
        }
    }

    /** Answers the remote offer: receives what it sends, sends the local streams. */
    public void createAnswer(SdpObserver sdpObserver, MediaConstraints constraints) {
        String sdp = null;
        synchronized (this) {
            if (!disposed && signalingState == SignalingState.HAVE_REMOTE_OFFER) {
                String offer = remoteDescription.description;
                sdp = describe(sends(offer, "audio"), sends(offer, "video"));
            }
        }
        if (sdp == null) {
            sdpObserver.onCreateFailure("No remote offer to answer");
        } else {
            sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.ANSWER, sdp));
        }
    }

    public void setLocalDescription(SdpObserver sdpObserver, SessionDescription description) {
        boolean offer = description.type == SessionDescription.Type.OFFER;
        String error;
        SignalingState changed = null;
        synchronized (this) {
            error = check(true, offer);
            if (error == null) {
                localDescription = description;
                changed = moveTo(offer ? SignalingState.HAVE_LOCAL_OFFER : SignalingState.STABLE);
            }
        }
        finishSet(sdpObserver, error, changed, new ArrayList<>());
    }

    public void setRemoteDescription(SdpObserver sdpObserver, SessionDescription description) {
        boolean offer = description.type == SessionDescription.Type.OFFER;
        String error;
        SignalingState changed = null;
        List<MediaStream> added = new ArrayList<>();
        synchronized (this) {
            error = check(false, offer);
            if (error == null) {
                remoteDescription = description;
                changed = moveTo(offer ? SignalingState.HAVE_REMOTE_OFFER : SignalingState.STABLE);
                added = addRemoteStreams(description.description);
            }
        }
        finishSet(sdpObserver, error, changed, added);
    }

    public synchronized SignalingState signalingState() {
        return signalingState;
    }

    public synchronized SessionDescription getLocalDescription() {
        return localDescription;
    }

    public synchronized SessionDescription getRemoteDescription() {
        return remoteDescription;
    }

    public synchronized boolean addIceCandidate(IceCandidate candidate) {
        if (disposed) {
            return false;
        }
        // Every candidate is kept as given, with its text unparsed, even before any remote
        // description is set; the engine instead returns false when there is no remote description
        // yet.
        remoteCandidates.add(candidate);
        return true;
    }

    /** The stream is described in the next offer or answer. */
    public synchronized boolean addStream(MediaStream stream) {
        // Unlike the engine, adding or removing a stream here never calls onRenegotiationNeeded,
        // so the caller has to create and send a new offer itself.
        if (disposed || localStreams.contains(stream)) {
            return false;
        }
        return localStreams.add(stream);
    }

    public synchronized void removeStream(MediaStream stream) {
        localStreams.remove(stream);
    }

    /** Nothing is sent or received, so the report has no entries. */
    public void getStats(RTCStatsCollectorCallback callback) {
        callback.onStatsDelivered(new RTCStatsReport(new HashMap<>()));
    }

    public synchronized void dispose() {
        disposed = true;
        signalingState = SignalingState.CLOSED;
        localStreams.clear();
        remoteStreams.clear();
        remoteCandidates.clear();
    }

    /**
     * Null when a local or remote offer or answer may be set now, else why not: an offer may
     * start or replace an exchange of the same side, an answer must answer the other side's offer.
     */
    private String check(boolean local, boolean offer) {
        if (disposed) {
            return "Connection is closed";
        }
        SignalingState own = local ? SignalingState.HAVE_LOCAL_OFFER : SignalingState.HAVE_REMOTE_OFFER;
        SignalingState other = local ? SignalingState.HAVE_REMOTE_OFFER : SignalingState.HAVE_LOCAL_OFFER;
        boolean allowed = offer ? signalingState == SignalingState.STABLE || signalingState == own : signalingState == other;
        return allowed ? null : "Called in wrong state: " + signalingState;
    }

    private SignalingState moveTo(SignalingState state) {
        if (signalingState == state) {
            return null;
        }
        signalingState = state;
        return state;
    }

    private void finishSet(SdpObserver sdpObserver, String error, SignalingState changed, List<MediaStream> added) {
        if (error != null) {
            sdpObserver.onSetFailure(error);
            return;
        }
        if (changed != null) {
            observer.onSignalingChange(changed);
        }
        for (MediaStream stream : added) {
            observer.onAddStream(stream);
        }
        sdpObserver.onSetSuccess();
    }

    /**
     * The SDP holds only version, origin, session, timing and media lines with their direction and
     * msid. Unlike the engine's, it has no ICE credentials, fingerprint, codec map or candidates,
     * so a real endpoint cannot connect with it.
     */
    private String describe(boolean receiveAudio, boolean receiveVideo) {
        StringBuilder sdp = new StringBuilder()
                .append("v=0\r\n")
                .append("o=- ").append(sessionId).append(' ').append(++version).append(" IN IP4 127.0.0.1\r\n")
                .append("s=-\r\n")
                .append("t=0 0\r\n");
        appendSection(sdp, "audio", receiveAudio);
        appendSection(sdp, "video", receiveVideo);
        return sdp.toString();
    }

    private void appendSection(StringBuilder sdp, String kind, boolean receive) {
        List<String> msids = new ArrayList<>();
        for (MediaStream stream : localStreams) {
            List<? extends MediaStreamTrack> tracks = kind.equals("audio") ? stream.audioTracks : stream.videoTracks;
            for (MediaStreamTrack track : tracks) {
                msids.add(stream.id + " " + track.id);
            }
        }
        if (msids.isEmpty() && !receive) {
            return;
        }
        String direction = msids.isEmpty() ? "recvonly" : receive ? "sendrecv" : "sendonly";
        sdp.append("m=").append(kind).append(" 9 UDP/TLS/RTP/SAVPF 96\r\n")
                .append("a=mid:").append(kind).append("\r\n")
                .append("a=").append(direction).append("\r\n");
        for (String msid : msids) {
            sdp.append("a=msid:").append(msid).append("\r\n");
        }
    }

    /** Whether the SDP has a section of this kind that sends (no direction means send and receive). */
    private static boolean sends(String sdp, String kind) {
        String section = null;
        boolean sends = false;
        for (String line : sdp.split("\r?\n")) {
            if (line.startsWith("m=")) {
                section = line.substring(2).split(" ")[0];
                sends |= section.equals(kind);
            } else if (kind.equals(section) && (line.equals("a=recvonly") || line.equals("a=inactive"))) {
                sends = false;
            }
        }
        return sends;
    }

    /**
     * Streams are only ever added here, and only onAddStream is told of them. Unlike the engine, a
     * stream missing from a later remote description is not removed, and onAddTrack is never
     * called.
     */
    private List<MediaStream> addRemoteStreams(String sdp) {
        List<MediaStream> added = new ArrayList<>();
        String kind = null;
        for (String line : sdp.split("\r?\n")) {
            if (line.startsWith("m=")) {
                kind = line.substring(2).split(" ")[0];
                continue;
            }
            Matcher msid = MSID.matcher(line);
            if (kind == null || !line.startsWith("a=") || !msid.find()) {
                continue;
            }
            String streamId = msid.group(1);
            String trackId = msid.group(2);
            MediaStream stream = remoteStreams.get(streamId);
            if (stream == null) {
                stream = new MediaStream(streamId);
                remoteStreams.put(streamId, stream);
                added.add(stream);
            }
            if (!remoteTrackIds.add(streamId + " " + trackId)) {
                continue;
            }
            if (kind.equals("audio")) {
                stream.audioTracks.add(new AudioTrack(trackId));
            } else if (kind.equals("video")) {
                stream.videoTracks.add(new VideoTrack(trackId, null));
            }
        }
        return added;
    }

    /** Told what happens to a connection. */
    public interface Observer {
        void onSignalingChange(SignalingState newState);

        void onIceConnectionChange(IceConnectionState newState);

        void onIceConnectionReceivingChange(boolean receiving);

        void onIceGatheringChange(IceGatheringState newState);

        void onIceCandidate(IceCandidate candidate);

        void onIceCandidatesRemoved(IceCandidate[] candidates);

        void onAddStream(MediaStream stream);

        void onRemoveStream(MediaStream stream);

        void onDataChannel(DataChannel dataChannel);

        void onRenegotiationNeeded();

        void onAddTrack(RtpReceiver receiver, MediaStream[] streams);
    }

    /** How a connection is set up; this stand-in keeps it but has nothing to tune. */
    public static final class RTCConfiguration {
        public final List<IceServer> iceServers;
        public BundlePolicy bundlePolicy;
        public RtcpMuxPolicy rtcpMuxPolicy;
        public ContinualGatheringPolicy continualGatheringPolicy;
        public KeyType keyType;
        public SdpSemantics sdpSemantics;

        public RTCConfiguration(List<IceServer> iceServers) {
            this.iceServers = iceServers;
        }
    }

    /** A relay or discovery server that a connection may use. */
    public static final class IceServer {
        final String uri;
        final String username;
        final String password;

        private IceServer(Builder builder) {
            this.uri = builder.uri;
            this.username = builder.username;
            this.password = builder.password;
        }

        public static Builder builder(String uri) {
            return new Builder(uri);
        }

        public static final class Builder {
            private final String uri;
            private String username = "";
            private String password = "";

            private Builder(String uri) {
                this.uri = uri;
            }

            public Builder setUsername(String username) {
                this.username = username;
                return this;
            }

            public Builder setPassword(String password) {
                this.password = password;
                return this;
            }

            public IceServer createIceServer() {
                return new IceServer(this);
            }
        }
    }

    /** Where the offer/answer exchange stands. */
    public enum SignalingState {
        STABLE,
        HAVE_LOCAL_OFFER,
        HAVE_REMOTE_OFFER,
        CLOSED
    }

    /** No connection is ever made here, so this stays NEW and is never reported. */
    public enum IceConnectionState {
        NEW
    }

    /** No candidate is ever gathered here, so this stays NEW and is never reported. */
    public enum IceGatheringState {
        NEW
    }

    public enum BundlePolicy {
        MAXBUNDLE
    }

    public enum RtcpMuxPolicy {
        REQUIRE
    }

    public enum ContinualGatheringPolicy {
        GATHER_CONTINUALLY
    }

    public enum KeyType {
        ECDSA
    }

    public enum SdpSemantics {
        PLAN_B
    }
}
