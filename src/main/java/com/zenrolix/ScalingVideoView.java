/*
 * WebRTC video surface that sizes itself to the incoming video's aspect ratio according to a
 * ScalingType. Drawing is done by eglRenderer, which is registered as the surface holder callback
 * at construction and wired to this view by init; init must run on the main thread. The renderer
 * reports resolution changes back here, where the rotated frame size is stored on the main thread
 * and a layout request follows. That layout runs onMeasure, which computes scaledSize, and
 * onLayout, which hands the renderer an aspect ratio. Frame input, listener, mirror, fps, pause,
 * clear and release calls all go straight to eglRenderer.
 */
package com.zenrolix;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Looper;
import android.view.SurfaceHolder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenrolix.androidsdk.comms.VideoView;

import org.webrtc.EglBase;
import org.webrtc.EglRenderer;
import org.webrtc.GlRectDrawer;
import org.webrtc.RendererCommon;
import org.webrtc.SurfaceEglRenderer;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.ThreadUtils;
import org.webrtc.VideoFrame;

public class ScalingVideoView extends SurfaceViewRenderer {
    public final SurfaceEglRenderer eglRenderer;
    @Nullable
    public RendererCommon.RendererEvents rendererEvents;
    @NonNull
    public VideoView.ScalingType scalingType = VideoView.ScalingType.ASPECT_FILL;
    /**
     * viewSize is the measured size less padding, frameSize is the rotated video size (0 by 0
     * until the first resolution change), and scaledSize holds the last computed size.
     */
    public final Point viewSize = new Point();
    public final Point frameSize = new Point();
    public final Point scaledSize = new Point();

    public ScalingVideoView(Context context) {
        super(context);
        // getResourceName falls back to an empty name when the view's id has no resource entry,
        // because that lookup throws NotFoundException.
        eglRenderer = new SurfaceEglRenderer(getResourceName());
        getHolder().addCallback(eglRenderer);
    }

    private String getResourceName() {
        try {
            return getResources().getResourceEntryName(getId());
        } catch (Resources.NotFoundException e) {
            return "";
        }
    }

    public final void init(EglBase.Context context, RendererCommon.RendererEvents rendererEvents) {
        // Default setup: a plain EGL configuration and a rectangle drawer.
        this.init(context, rendererEvents, EglBase.CONFIG_PLAIN, new GlRectDrawer());
    }

    public final void init(EglBase.Context context, RendererCommon.RendererEvents rendererEvents, int[] configAttributes, RendererCommon.GlDrawer drawer) {
        ThreadUtils.checkIsOnMainThread();
        this.rendererEvents = rendererEvents;
        // Passes this view as the renderer's event sink, so first-frame and resolution callbacks
        // land in onFirstFrameRendered and onFrameResolutionChanged below.
        this.eglRenderer.init(context, this, configAttributes, drawer);
    }

    public void setScalingType(VideoView.ScalingType scalingType) {
        this.scalingType = scalingType;
        // The layout request reruns onMeasure and onLayout with the new type.
        this.requestLayout();
    }

    @Override
    public final void onMeasure(int widthSpec, int heightSpec) {
        this.viewSize.x = MeasureSpec.getSize(widthSpec) - this.getPaddingLeft() - this.getPaddingRight();
        this.viewSize.y = MeasureSpec.getSize(heightSpec) - this.getPaddingTop() - this.getPaddingBottom();
        // Needs a known frame and a non-empty view; otherwise the else branch measures without a
        // ratio.
        if (this.frameSize.x != 0 && this.frameSize.y != 0 && this.viewSize.x != 0 && this.viewSize.y != 0) {
            float frameAspectRatio = (float)this.frameSize.x / (float)this.frameSize.y;
            VideoView.ScalingType scalingType = this.scalingType;
            // frameSize is written only on the main thread, so measuring there keeps the fields
            // confined to one thread.
            ThreadUtils.checkIsOnMainThread();
            float viewAspectRatio = (float)this.viewSize.x / (float)this.viewSize.y;
            // Exact float match: a 1920x1080 view and a 1280x720 frame both give 16/9 rounded to
            // the same float, so the view keeps its full size.
            if (viewAspectRatio == frameAspectRatio) {
                this.scaledSize.x = this.viewSize.x;
                this.scaledSize.y = this.viewSize.y;
            } else {
                switch (scalingType) {
                    case ASPECT_FILL: {
                        // A view of 1080x1920 (0.5625) with a frame of 1280x720 (about 1.778)
                        // takes this branch, giving 1080 by (int)(1080/1.778) = 607. A 1920x1080
                        // view with a 720x1280 frame goes to the else branch, giving
                        // (int)(1080*0.5625) = 607 by 1080.
                        if (viewAspectRatio < frameAspectRatio) {
                            this.scaledSize.x = this.viewSize.x;
                            this.scaledSize.y = (int)((float)this.viewSize.x / frameAspectRatio);
                        } else {
                            this.scaledSize.x = (int)((float)this.viewSize.y * frameAspectRatio);
                            this.scaledSize.y = this.viewSize.y;
                        }
                        break;
                    }

                    case ASPECT_FIT:
                    // These two types take the whole padded-in view size, whatever the ratio.
                    case FILL: {
                        this.scaledSize.x = this.viewSize.x;
                        this.scaledSize.y = this.viewSize.y;
                    }
                }
            }

            this.setMeasuredDimension(MeasureSpec.makeMeasureSpec(this.scaledSize.x, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(this.scaledSize.y, MeasureSpec.EXACTLY));
        } else {
            this.setMeasuredDimension(MeasureSpec.makeMeasureSpec(this.viewSize.x, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(this.viewSize.y, MeasureSpec.AT_MOST));
        }
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        float frameAspectRatio;
        switch (this.scalingType) {
            case ASPECT_FIT:
            case ASPECT_FILL: {
                 // Both aspect types give the renderer the frame's own ratio.
                 frameAspectRatio = (float) this.frameSize.x / (float) this.frameSize.y;
                eglRenderer.setLayoutAspectRatio(frameAspectRatio);
                return;
            }
            case FILL: {
                // FILL gives the view's ratio instead, then falls through to the default return.
                frameAspectRatio = (float)this.viewSize.x / (float)this.viewSize.y;
                eglRenderer.setLayoutAspectRatio(frameAspectRatio);
            }
            default:
                return;
        }
    }

    @Override
    final public void surfaceCreated(@NonNull final SurfaceHolder holder) {
        // The surface buffer follows the view's laid-out size instead of a fixed size.
        holder.setSizeFromLayout();
    }

    @Override
    public void onFirstFrameRendered() {
        if (rendererEvents != null) {
            rendererEvents.onFirstFrameRendered();
        }
    }

    @Override
    final public void onFrameResolutionChanged(final int videoWidth, final int videoHeight, final int rotation) {
        // The listener gets the raw, unrotated size on whatever thread the renderer calls from.
        if (rendererEvents != null) {
            rendererEvents.onFrameResolutionChanged(videoWidth, videoHeight, rotation);
        }
        final Runnable run = () -> {
            // Any rotation other than 0 or 180 swaps the sides, so 1280x720 at 90 becomes a
            // 720x1280 frameSize.
            int rotatedWidth = (rotation == 0 || rotation == 180) ? videoWidth : videoHeight;
            int rotatedHeight = (rotation == 0 || rotation == 180) ? videoHeight : videoWidth;
            frameSize.x = rotatedWidth;
            frameSize.y = rotatedHeight;
            this.requestLayout();
        };
        // Off the main thread the update is posted there, so frameSize and requestLayout are
        // touched only on the main thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            run.run();
        } else {
            post(run);
        }
    }

    @Override
    final public void release() {
        eglRenderer.release();
    }

    @Override
    final public void addFrameListener(@NonNull final EglRenderer.FrameListener listener, final float scale, @Nullable final RendererCommon.GlDrawer drawerParam) {
        eglRenderer.addFrameListener(listener, scale, drawerParam);
    }

    @Override
    final public void addFrameListener(@NonNull EglRenderer.FrameListener listener, float scale) {
        eglRenderer.addFrameListener(listener, scale);
    }

    @Override
    final public void removeFrameListener(@NonNull EglRenderer.FrameListener listener) {
        eglRenderer.removeFrameListener(listener);
    }

    @Override
    public void setMirror(final boolean mirror) {
        eglRenderer.setMirror(mirror);
    }

    @Override
    public void setFpsReduction(float fps) {
        eglRenderer.setFpsReduction(fps);
    }

    @Override
    final public void disableFpsReduction() {
        eglRenderer.disableFpsReduction();
    }

    @Override
    final public void pauseVideo() {
        eglRenderer.pauseVideo();
    }

    @Override
    final public void onFrame(VideoFrame frame) {
        eglRenderer.onFrame(frame);
    }

    @Override
    final public void clearImage() {
        eglRenderer.clearImage();
    }
}
