// Plain stand-in for the real-time media engine (org.webrtc), whose native code cannot run here:
// a capturer that films with one of the device's cameras.
package org.webrtc;

public interface CameraVideoCapturer extends VideoCapturer {

    /** Would be told about the camera's life; the SDK passes none. */
    interface CameraEventsHandler {
    }
}
