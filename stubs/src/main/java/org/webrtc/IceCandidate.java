// Plain stand-in for the real-time media engine (org.webrtc), whose native code cannot run here:
// a network path offered by the far end.
package org.webrtc;

public final class IceCandidate {
    public final String sdpMid;
    public final int sdpMLineIndex;
    public final String sdp;

    public IceCandidate(String sdpMid, int sdpMLineIndex, String sdp) {
        this.sdpMid = sdpMid;
        this.sdpMLineIndex = sdpMLineIndex;
        this.sdp = sdp;
    }
}
