// Plain stand-in for the real-time media engine (org.webrtc), whose native code cannot run here:
// where a capturer puts its frames; while the capturer runs they go on to this source's tracks.
package org.webrtc;

import java.util.concurrent.CopyOnWriteArrayList;

public final class VideoSource {
    private final CopyOnWriteArrayList<VideoTrack> tracks = new CopyOnWriteArrayList<>();
    private volatile boolean capturing;

    private final CapturerObserver capturerObserver = new CapturerObserver() {
        @Override
        public void onCapturerStarted(boolean success) {
            capturing = success;
        }

        @Override
        public void onCapturerStopped() {
            capturing = false;
        }

        @Override
        public void onFrameCaptured(VideoFrame frame) {
            if (!capturing) {
                return;
            }
            for (VideoTrack track : tracks) {
                track.deliver(frame);
            }
        }
    };

    VideoSource() {
    }

    /** Hand this to the capturer that feeds this source. */
    public CapturerObserver getCapturerObserver() {
        return capturerObserver;
    }

    public void dispose() {
        capturing = false;
        tracks.clear();
    }

    void addTrack(VideoTrack track) {
        tracks.add(track);
    }
}
