// Plain stand-in for the real-time media engine (org.webrtc), whose native code cannot run here:
// an audio track. No sound is played or recorded here.
package org.webrtc;

public final class AudioTrack extends MediaStreamTrack {
    AudioTrack(String id) {
        super(id);
    }
}
