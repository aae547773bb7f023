/*
 * Restarts capture on the camera named by each emitted device name. The camera source's lock
 * covers the whole switch, and nothing happens once the source has been released.
 */
package com.zenrolix;

import io.reactivex.rxjava3.functions.Consumer;

import org.webrtc.CameraVideoCapturer;
import org.webrtc.VideoCapturer;

public final class CameraStateConsumer implements Consumer {
    public final CameraSource receiver;

    public CameraStateConsumer(CameraSource cameraSource) {
        this.receiver = cameraSource;
    }

    @Override
    public final void accept(Object p0) {
        String deviceName = (String) p0;
        CameraSource source = this.receiver;
        // Holding the lock keeps a concurrent release or second switch from running between
        // stopping the old capturer and opening the new one.
        synchronized (source.lock) {
            if (!source.released) {
                CameraVideoCapturer capturer = source.capturer;
                if (capturer != null) {
                    VideoCaptureBase.stopCapture(capturer);
                }
                // the previous capturer is disposed after the new state is applied
                VideoCapturer previousCapturer = source.capturer;
                // The old capturer is captured first, so opening replaces the field and the old
                // instance can still be disposed afterwards.
                source.openCamera(deviceName);
                if (previousCapturer != null) {
                    previousCapturer.dispose();
                }
            }
        }
    }
}
