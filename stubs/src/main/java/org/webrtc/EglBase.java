// Plain stand-in for the real-time media engine (org.webrtc), whose native code cannot run here:
// the GL context that renderers and texture helpers would share. No GL is used here.
package org.webrtc;

public final class EglBase {
    /** GL configuration attributes; none are needed without GL. */
    public static final int[] CONFIG_PLAIN = new int[0];

    private final Context context = new Context() {
    };

    private EglBase() {
    }

    public static EglBase create() {
        return new EglBase();
    }

    public Context getEglBaseContext() {
        return context;
    }

    /** Holds no GL resources, so there is nothing to free. */
    public void release() {
    }

    /** A shareable handle of the context. */
    public interface Context {
    }
}
