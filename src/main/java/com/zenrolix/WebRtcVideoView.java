/*
 * Adapts a ScalingVideoView renderer to the SDK's VideoView by filling this view with it,
 * centered, and forwarding gravity, mirroring, scaling, z-order and rendering pause calls to it.
 * release detaches the renderer from the media session's first video track, if any, before
 * releasing its EGL renderer.
 */
package com.zenrolix;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zenrolix.androidsdk.comms.VideoView;

import org.webrtc.VideoTrack;

public class WebRtcVideoView extends VideoView {
    public final ScalingVideoView renderer;
    public Checkable mediaSession;

    public WebRtcVideoView(Context context) {
        this(context, new ScalingVideoView(context));
    }

    public WebRtcVideoView(Context context, ScalingVideoView view) {
        super(context);
        this.renderer = view;
        // -1 by -1 is MATCH_PARENT in both directions, and gravity 17 is Gravity.CENTER.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
        params.gravity = 17;
        addView(view, params);
    }

    @Override
    public void setGravity(int gravity) {
        ViewGroup.LayoutParams lp = renderer.getLayoutParams();
        ((FrameLayout.LayoutParams) lp).gravity = gravity;
        renderer.requestLayout();
    }

    public void setMirror(boolean mirror) {
        renderer.setMirror(mirror);
    }

    @Override
    public final void pauseRendering() {
        renderer.eglRenderer.pauseVideo();
    }

    @Override
    public final void resumeRendering() {
        // In WebRTC's EglRenderer, pauseVideo caps the frame rate at zero and disableFpsReduction
        // lifts that cap, so this resumes output.
        renderer.eglRenderer.disableFpsReduction();
    }

    @Override
    public final void release() {
        VideoTrack videoTrack;
        // When non-null, mediaSession must be a MediaStreamSource, or the cast throws.
        Checkable checkable = mediaSession;
        if (checkable == null || ((MediaStreamSource) checkable).stream.videoTracks.isEmpty()) {
            videoTrack = null;
        } else {
            videoTrack = (VideoTrack) ((MediaStreamSource) checkable).stream.videoTracks.get(0);
        }
        if (videoTrack != null) {
            videoTrack.removeSink(renderer);
        }
        renderer.eglRenderer.release();
    }

    @Override
    public void setScalingType(ScalingType scalingType) {
        renderer.setScalingType(scalingType);
    }

    @Override
    public void setZOrderMediaOverlay(boolean zOrderOnTop) {
        renderer.setZOrderMediaOverlay(zOrderOnTop);
    }
}
