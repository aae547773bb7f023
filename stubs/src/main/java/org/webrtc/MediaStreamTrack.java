// Plain stand-in for the real-time media engine (org.webrtc), whose native code cannot run here:
// one audio or video track, which can be switched off.
package org.webrtc;

public abstract class MediaStreamTrack {
    final String id;
    volatile boolean enabled = true;

    MediaStreamTrack(String id) {
        this.id = id;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
