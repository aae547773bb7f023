// Plain stand-in for the real-time media engine (org.webrtc), whose native code cannot run here:
// takes video frames.
package org.webrtc;

public interface VideoSink {
    void onFrame(VideoFrame frame);
}
