// Plain stand-in for the real-time media engine (org.webrtc), whose native code cannot run here:
// the video encoders a factory would use. Nothing is encoded here.
package org.webrtc;

public final class DefaultVideoEncoderFactory {
    public DefaultVideoEncoderFactory(EglBase.Context sharedContext, boolean enableIntelVp8Encoder,
            boolean enableH264HighProfile) {
    }
}
