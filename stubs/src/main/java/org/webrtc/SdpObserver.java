// Plain stand-in for the real-time media engine (org.webrtc), whose native code cannot run here:
// told how creating or setting a session description went.
package org.webrtc;

public interface SdpObserver {
    void onCreateSuccess(SessionDescription description);

    void onSetSuccess();

    void onCreateFailure(String error);

    void onSetFailure(String error);
}
