// Plain stand-in for the real-time media engine (org.webrtc), whose native code cannot run here:
// a SurfaceTexture with its own handler thread. Each frame drawn into the texture's surface is
// handed to the listening sink as a frame without pixels.
package org.webrtc;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.HandlerThread;

public final class SurfaceTextureHelper {
    private final HandlerThread thread;
    private final Handler handler;
    private final SurfaceTexture surfaceTexture;
    private volatile VideoSink listener;

    private SurfaceTextureHelper(String threadName) {
        thread = new HandlerThread(threadName);
        thread.start();
        handler = new Handler(thread.getLooper());
        surfaceTexture = new SurfaceTexture(false);
        surfaceTexture.setOnFrameAvailableListener(this::frameAvailable, handler);
    }

    public static SurfaceTextureHelper create(String threadName, EglBase.Context sharedContext) {
        return new SurfaceTextureHelper(threadName);
    }

    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    public Handler getHandler() {
        return handler;
    }

    public void startListening(VideoSink sink) {
        listener = sink;
    }

    public void stopListening() {
        listener = null;
    }

    public void setTextureSize(int width, int height) {
        surfaceTexture.setDefaultBufferSize(width, height);
    }

    public void dispose() {
        listener = null;
        thread.quitSafely();
        surfaceTexture.release();
    }

    private void frameAvailable(SurfaceTexture texture) {
        VideoSink sink = listener;
        if (sink != null) {
            sink.onFrame(new VideoFrame(new VideoFrame.Buffer() {
            }, 0, texture.getTimestamp()));
        }
    }
}
