// Plain stand-in for the real-time media engine (org.webrtc), whose native code cannot run here:
// a renderer that would draw on a view's surface (see EglRenderer).
package org.webrtc;

import android.view.SurfaceHolder;

public class SurfaceEglRenderer extends EglRenderer implements SurfaceHolder.Callback {

    public SurfaceEglRenderer(String name) {
        super(name);
    }

    public void init(EglBase.Context sharedContext, RendererCommon.RendererEvents rendererEvents,
            int[] configAttributes, RendererCommon.GlDrawer drawer) {
        initialize(rendererEvents);
    }

    /** Nothing is drawn, so the layout's aspect ratio changes nothing. */
    public void setLayoutAspectRatio(float layoutAspectRatio) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
