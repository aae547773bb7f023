// Plain stand-in for the real-time media engine (org.webrtc), whose native code cannot run here:
// the default frame drawer. Nothing is drawn here.
package org.webrtc;

public final class GlRectDrawer implements RendererCommon.GlDrawer {
}
