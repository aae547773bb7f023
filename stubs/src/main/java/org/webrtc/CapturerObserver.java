// Plain stand-in for the real-time media engine (org.webrtc), whose native code cannot run here:
// told by a capturer when it starts, stops and has a frame.
package org.webrtc;

public interface CapturerObserver {
    void onCapturerStarted(boolean success);

    void onCapturerStopped();

    void onFrameCaptured(VideoFrame frame);
}
