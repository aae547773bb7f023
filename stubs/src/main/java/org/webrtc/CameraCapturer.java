// Plain stand-in for the real-time media engine (org.webrtc), whose native code cannot run here:
// the capturer of one camera. The camera is never opened and no frame is made; starting and
// stopping are reported to the capturer observer as a real capture would report them.
package org.webrtc;

import android.content.Context;

final class CameraCapturer implements CameraVideoCapturer {
    private final String deviceName;
    private CapturerObserver observer;
    private boolean capturing;
    private boolean disposed;

    CameraCapturer(String deviceName) {
        this.deviceName = deviceName;
    }

    @Override
    public synchronized void initialize(SurfaceTextureHelper surfaceTextureHelper, Context context,
            CapturerObserver capturerObserver) {
        observer = capturerObserver;
    }

    @Override
    public synchronized void startCapture(int width, int height, int framerate) {
        if (disposed || observer == null) {
            throw new IllegalStateException("Camera " + deviceName + ": capturer is disposed or not initialized");
        }
        if (!capturing) {
            capturing = true;
            observer.onCapturerStarted(true);
        }
    }

    @Override
    public synchronized void stopCapture() {
        if (capturing) {
            capturing = false;
            observer.onCapturerStopped();
        }
    }

    /** No frames are made, so the format changes nothing. */
    @Override
    public void changeCaptureFormat(int width, int height, int framerate) {
    }

    @Override
    public synchronized void dispose() {
        stopCapture();
        disposed = true;
    }

    @Override
    public boolean isScreencast() {
        return false;
    }
}
