// Plain stand-in for the real-time media engine (org.webrtc), whose native code cannot run here:
// the receiving end of a media track; none is ever made here.
package org.webrtc;

public final class RtpReceiver {
    private RtpReceiver() {
    }
}
