// Plain stand-in for the real-time media engine (org.webrtc), whose native code cannot run here:
// one video frame. Its buffer carries no pixels here.
package org.webrtc;

public final class VideoFrame {
    private final Buffer buffer;
    private final int rotation;
    private final long timestampNs;

    public VideoFrame(Buffer buffer, int rotation, long timestampNs) {
        this.buffer = buffer;
        this.rotation = rotation;
        this.timestampNs = timestampNs;
    }

    public Buffer getBuffer() {
        return buffer;
    }

    public long getTimestampNs() {
        return timestampNs;
    }

    @Override
    public String toString() {
        return "VideoFrame(rotation=" + rotation + ", timestampNs=" + timestampNs + ")";
    }

    /** Where a frame's pixels would be. */
    public interface Buffer {
    }
}
