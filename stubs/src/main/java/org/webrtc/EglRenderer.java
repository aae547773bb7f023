// Plain stand-in for the real-time media engine (org.webrtc), whose native code cannot run here:
// a renderer. It draws nothing; between init and release, and while not paused, it takes frames
// and tells its renderer events of the first one.
package org.webrtc;

public class EglRenderer implements VideoSink {
    private final String name;
    private RendererCommon.RendererEvents rendererEvents;
    private boolean initialized;
    private boolean firstFrameRendered;
    private float fpsReduction = Float.POSITIVE_INFINITY;

    public EglRenderer(String name) {
        this.name = name;
    }

    synchronized void initialize(RendererCommon.RendererEvents rendererEvents) {
        this.rendererEvents = rendererEvents;
        initialized = true;
        firstFrameRendered = false;
    }

    public synchronized void release() {
        initialized = false;
        rendererEvents = null;
    }

    /** Nothing is drawn, so no frame is ever handed to a frame listener. */
    public void addFrameListener(FrameListener listener, float scale, RendererCommon.GlDrawer drawer) {
    }

    public void addFrameListener(FrameListener listener, float scale) {
    }

    public void removeFrameListener(FrameListener listener) {
    }

    /** Nothing is drawn, so mirroring changes nothing. */
    public void setMirror(boolean mirror) {
    }

    /** Takes at most [fps] frames a second; 0 pauses. */
    public synchronized void setFpsReduction(float fps) {
        fpsReduction = fps;
    }

    public synchronized void disableFpsReduction() {
        fpsReduction = Float.POSITIVE_INFINITY;
    }

    public synchronized void pauseVideo() {
        fpsReduction = 0f;
    }

    @Override
    public void onFrame(VideoFrame frame) {
        RendererCommon.RendererEvents events;
        synchronized (this) {
            if (!initialized || fpsReduction == 0f || firstFrameRendered) {
                return;
            }
            firstFrameRendered = true;
            events = rendererEvents;
        }
        if (events != null) {
            events.onFirstFrameRendered();
        }
    }

    /** Nothing was drawn, so there is nothing to clear. */
    public void clearImage() {
    }

    @Override
    public synchronized String toString() {
        return "EglRenderer(" + name + ", initialized=" + initialized + ", fps=" + fpsReduction + ")";
    }

    /** Would get a bitmap of each drawn frame. */
    public interface FrameListener {
    }
}
