// Plain stand-in for the real-time media engine (org.webrtc), whose native code cannot run here:
// what renderers share.
package org.webrtc;

public final class RendererCommon {
    private RendererCommon() {
    }

    /** Told when a renderer shows its first frame and when the frame size changes. */
    public interface RendererEvents {
        void onFirstFrameRendered();

        void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation);
    }

    /** Draws frames with GL; nothing is drawn here. */
    public interface GlDrawer {
    }
}
