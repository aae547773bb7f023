// Plain stand-in for the real-time media engine (org.webrtc): its served package runs on
// native code built for Android devices, which a desktop JVM cannot load. No media is captured,
// coded or sent; the objects keep what they are handed and call back as the engine does.
package org.webrtc;

import android.content.Context;

public final class PeerConnectionFactory {
    private static volatile boolean initialized;

    private boolean disposed;

    private PeerConnectionFactory() {
    }

    /** Must run once before a factory is built. */
    public static void initialize(InitializationOptions options) {
        initialized = true;
    }

    public static Builder builder() {
        return new Builder();
    }

    /** A new connection, or null once this factory is disposed. */
    public synchronized PeerConnection createPeerConnection(
            PeerConnection.RTCConfiguration configuration, PeerConnection.Observer observer) {
        return disposed ? null : new PeerConnection(observer);
    }

    public MediaStream createLocalMediaStream(String id) {
        return new MediaStream(id);
    }

    public VideoSource createVideoSource(boolean isScreencast) {
        return new VideoSource();
    }

    public VideoTrack createVideoTrack(String id, VideoSource source) {
        return new VideoTrack(id, source);
    }

    public synchronized void dispose() {
        disposed = true;
    }

    public static final class Builder {
        private Builder() {
        }

        public Builder setOptions(Options options) {
            return this;
        }

        /** Nothing is coded here, so the codec factories are not used. */
        public Builder setVideoEncoderFactory(DefaultVideoEncoderFactory factory) {
            return this;
        }

        public Builder setVideoDecoderFactory(DefaultVideoDecoderFactory factory) {
            return this;
        }

        public PeerConnectionFactory createPeerConnectionFactory() {
            if (!initialized) {
                throw new IllegalStateException("PeerConnectionFactory.initialize was not called");
            }
            return new PeerConnectionFactory();
        }
    }

    public static final class InitializationOptions {
        private InitializationOptions() {
        }

        public static Builder builder(Context context) {
            return new Builder();
        }

        public static final class Builder {
            private Builder() {
            }

            /** Engine experiments; there is no engine here to try them on. */
            public Builder setFieldTrials(String fieldTrials) {
                return this;
            }

            public InitializationOptions createInitializationOptions() {
                return new InitializationOptions();
            }
        }
    }

    public static final class Options {
    }
}
