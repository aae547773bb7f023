/*
 * Abstract base that implements PeerConnection.Observer callbacks with empty bodies. Subclasses
 * override only the events they handle, and the class cannot be instantiated directly.
 */
package com.zenrolix;

import org.webrtc.DataChannel;
import org.webrtc.IceCandidate;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.RtpReceiver;

public abstract class PeerConnectionObserverAdapter implements PeerConnection.Observer {

    @Override
    public void onSignalingChange(PeerConnection.SignalingState newState) {
    }

    @Override
    public void onIceConnectionChange(PeerConnection.IceConnectionState newState) {
    }

    /**
     * This and the other final methods (candidate removal, stream removal, data channel,
     * renegotiation and added track) stay no-ops in every subclass. Only the signaling, ICE
     * connection, ICE gathering, ICE candidate and added-stream callbacks can be overridden.
     */
    @Override
    final public void onIceConnectionReceivingChange(boolean receiving) {
    }

    @Override
    public void onIceGatheringChange(PeerConnection.IceGatheringState newState) {
    }

    @Override
    public void onIceCandidate(IceCandidate pendingIceCandidate) {
    }

    @Override
    final public void onIceCandidatesRemoved(IceCandidate[] pendingIceCandidates) {
    }

    @Override
    public void onAddStream(MediaStream mediaStream) {
    }

    @Override
    final public void onRemoveStream(MediaStream mediaStream) {
    }

    @Override
    final public void onDataChannel(DataChannel dataChannel) {
    }

    @Override
    final public void onRenegotiationNeeded() {
    }

    @Override
    final public void onAddTrack(RtpReceiver rtpReceiver, MediaStream[] mediaStreams) {
    }
}
