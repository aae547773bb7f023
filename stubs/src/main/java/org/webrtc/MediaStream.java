// Plain stand-in for the real-time media engine (org.webrtc), whose native code cannot run here:
// a group of audio and video tracks under one id.
package org.webrtc;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class MediaStream {
    public final List<AudioTrack> audioTracks = new CopyOnWriteArrayList<>();
    public final List<VideoTrack> videoTracks = new CopyOnWriteArrayList<>();
    /** Video tracks taken out of the stream but still alive; none are taken out here. */
    public final List<VideoTrack> preservedVideoTracks = new CopyOnWriteArrayList<>();
    final String id;

    MediaStream(String id) {
        this.id = id;
    }

    public boolean addTrack(VideoTrack track) {
        return !videoTracks.contains(track) && videoTracks.add(track);
    }

    @Override
    public String toString() {
        return "MediaStream(" + id + ", audio=" + audioTracks.size() + ", video=" + videoTracks.size() + ")";
    }
}
