/*
 * Abstract FrameLayout that subclasses fill with video rendering, adding controls for scaling
 * mode, pausing and resuming rendering, overlay z-order, gravity and release.
 */
package com.zenrolix.androidsdk.comms;

import android.content.Context;
import android.widget.FrameLayout;

public abstract class VideoView extends FrameLayout {

    public VideoView(Context context) {
        super(context);
    }

    public abstract void setScalingType(ScalingType scalingType);

    public abstract void pauseRendering();

    public abstract void resumeRendering();

    public abstract void setZOrderMediaOverlay(boolean mediaOverlay);

    public abstract void release();

    public abstract void setGravity(int gravity);

    /**
     * Scaling choices passed to setScalingType.
     */
    public enum ScalingType {
        ASPECT_FIT,
        ASPECT_FILL,
        FILL
    }
}
