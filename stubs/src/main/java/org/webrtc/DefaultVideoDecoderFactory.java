// Plain stand-in for the real-time media engine (org.webrtc), whose native code cannot run here:
// the video decoders a factory would use. Nothing is decoded here.
package org.webrtc;

public final class DefaultVideoDecoderFactory {
    public DefaultVideoDecoderFactory(EglBase.Context sharedContext) {
    }
}
