// Plain stand-in for the real-time media engine (org.webrtc), whose native code cannot run here:
// a data channel; none is ever opened here.
package org.webrtc;

public final class DataChannel {
    private DataChannel() {
    }
}
