// Plain stand-in for the real-time media engine (org.webrtc), whose native code cannot run here:
// lists the cameras that android.hardware.Camera reports, by index ("0", "1", ...).
package org.webrtc;

import android.hardware.Camera;

import java.util.Arrays;

@SuppressWarnings("deprecation")
public final class Camera1Enumerator implements CameraEnumerator {

    @Override
    public String[] getDeviceNames() {
        String[] names = new String[Camera.getNumberOfCameras()];
        for (int i = 0; i < names.length; i++) {
            // Names are bare indexes here; WebRTC's names read like "Camera 0, Facing front,
            // Orientation 90".
            names[i] = Integer.toString(i);
        }
        return names;
    }

    @Override
    public boolean isFrontFacing(String deviceName) {
        return facing(deviceName) == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    @Override
    public boolean isBackFacing(String deviceName) {
        return facing(deviceName) == Camera.CameraInfo.CAMERA_FACING_BACK;
    }

    @Override
    public CameraVideoCapturer createCapturer(String deviceName, CameraVideoCapturer.CameraEventsHandler eventsHandler) {
        return Arrays.asList(getDeviceNames()).contains(deviceName) ? new CameraCapturer(deviceName) : null;
    }

    private static int facing(String deviceName) {
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(Integer.parseInt(deviceName), info);
            return info.facing;
        } catch (RuntimeException e) {
            // Unknown names give false here; WebRTC throws instead.
            return -1;
        }
    }
}
