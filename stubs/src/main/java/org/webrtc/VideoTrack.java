// Plain stand-in for the real-time media engine (org.webrtc), whose native code cannot run here:
// a video track, which hands the frames of its source to its sinks while enabled.
package org.webrtc;

import java.util.concurrent.CopyOnWriteArraySet;

public final class VideoTrack extends MediaStreamTrack {
    private final CopyOnWriteArraySet<VideoSink> sinks = new CopyOnWriteArraySet<>();

    /** [source] is null for a track that comes from the far end. */
    VideoTrack(String id, VideoSource source) {
        super(id);
        if (source != null) {
            source.addTrack(this);
        }
    }

    public void addSink(VideoSink sink) {
        sinks.add(sink);
    }

    public void removeSink(VideoSink sink) {
        sinks.remove(sink);
    }

    void deliver(VideoFrame frame) {
        if (!enabled) {
            return;
        }
        for (VideoSink sink : sinks) {
            sink.onFrame(frame);
        }
    }
}
