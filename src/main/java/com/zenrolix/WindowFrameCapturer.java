/*
 * WebRTC capturer that makes video by repeatedly drawing the app's visible windows onto a Surface
 * backed by the SurfaceTextureHelper's texture. Callers run initialize first, which stores the
 * helper and observer and creates that Surface. startCapture then registers for texture frames and
 * subscribes to a timer derived from the render frequency. captureSnapshot paints one frame, and
 * the helper hands the resulting texture frame to onFrame, which forwards it tagged with the
 * rotation chosen while painting. Most state-changing methods synchronize on this instance.
 */
package com.zenrolix;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Handler;
import android.view.Surface;
import android.view.View;
import android.view.inspector.WindowInspector;

import com.zenrolix.androidsdk.LogLevel;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.disposables.Disposable;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.webrtc.CapturerObserver;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoFrame;
import org.webrtc.VideoSink;

public final class WindowFrameCapturer implements VideoSink, VideoCapturer {
    public final Observable frameIntervals;
    public final Resources resources;
    /**
     * Snapshot failures still tolerated; it starts at 3, drops by one per failure and resets to 3
     * after a frame is posted.
     */
    public int retriesLeft;
    public final SurfaceViewCapturer windowRenderer;
    public CapturerObserver observer;
    public boolean paused;
    public Surface surface;
    public SurfaceTextureHelper textureHelper;
    /**
     * Starts as a fresh Disposable.empty(), which is not disposed; after dispose() its disposed
     * state marks the whole capturer as disposed.
     */
    public Disposable subscription;
    public int width;
    public int height;
    public int deviceOrientation;
    public int rotation;

    public WindowFrameCapturer(@NotNull Observable<Integer> renderFrequency, @NotNull Resources resources) {
        renderFrequency.getClass();
        resources.getClass();
        this.resources = resources;
        Observable intervals = renderFrequency.map(FrameIntervalMapper.instance);
        intervals.getClass();
        this.frameIntervals = intervals;
        this.windowRenderer = new SurfaceViewCapturer();
        Disposable disposable = Disposable.empty();
        disposable.getClass();
        this.subscription = disposable;
        this.retriesLeft = 3;
    }

    /**
     * Logs a per-view drawing failure at WARN and returns Unit so it can serve as a Kotlin
     * Function1 result.
     */
    public static final Unit logSnapshotError(Exception exception) {
        exception.getClass();
        String message = "Failed to read SurfaceView content: " + exception.getMessage();
        message.getClass();
        Logger.instance.log(LogLevel.WARN, "Glia:Medra:WindowVideo", message, null);
        return Unit.INSTANCE;
    }

    public static final void doNothing() {
    }

    /**
     * Used below API 29, where it reads WindowManagerGlobal's private mViews field by reflection
     * to list the process's window root views. A List is returned as is, an array is copied into a
     * list, and anything else yields an empty list. Any failure is rethrown unchanged.
     */
    public static List getGlobalWindowViews() {
        try {
            Class cls = Class.forName("android.view.WindowManagerGlobal");
            Method method = cls.getMethod("getInstance", new Class[0]);
            Object instance = method.invoke(null, new Object[0]);
            Field field = cls.getDeclaredField("mViews");
            field.getClass();
            field.setAccessible(true);
            Object obj = field.get(instance);
            if (obj instanceof List) {
                return (List) obj;
            }
            if (obj instanceof Object[]) {
                View[] views = (View[]) obj;
                return CollectionsKt.listOf(Arrays.copyOf(views, views.length));
            }
            return new ArrayList();
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    /**
     * Must run before startCapture; snapshots are drawn onto the Surface created here on the
     * helper's SurfaceTexture.
     */
    @Override
    public final void initialize(SurfaceTextureHelper textureHelper, Context context, CapturerObserver capturerObserver) {
        textureHelper.getClass();
        context.getClass();
        capturerObserver.getClass();
        synchronized (this) {
            this.textureHelper = textureHelper;
            this.observer = capturerObserver;
            this.surface = new Surface(textureHelper.getSurfaceTexture());
        }
    }

    /**
     * Throws if the capturer is disposed or not initialized. The observer is told first, then this
     * is registered as the helper's frame listener and the texture is sized, and only then is the
     * main-thread timer subscribed.
     */
    @Override
    public final void startCapture(int width, int height, int framerate) {
        synchronized (this) {
            if (this.subscription.isDisposed()) {
                throw new IllegalStateException("Capturer is disposed.");
            }
            if (this.textureHelper == null) {
                throw new IllegalStateException("BitmapFrameCapturer must be initialized before calling startCapture.");
            }
            this.deviceOrientation = this.resources.getConfiguration().orientation;
            CapturerObserver capturerObserver = this.observer;
            if (capturerObserver != null) {
                capturerObserver.onCapturerStarted(true);
            }
            SurfaceTextureHelper surfaceTextureHelper = this.textureHelper;
            if (surfaceTextureHelper != null) {
                surfaceTextureHelper.startListening(this);
            }
            this.changeCaptureFormat(width, height, framerate);
            Scheduler scheduler = AndroidSchedulers.mainThread();
            scheduler.getClass();
            this.subscribeFrames(scheduler);
            this.paused = false;
        }
    }

    /**
     * Stops frame delivery and notifies the observer; only dispose cancels the timer subscription.
     */
    @Override
    public final void stopCapture() {
        synchronized (this) {
            SurfaceTextureHelper surfaceTextureHelper = this.textureHelper;
            if (surfaceTextureHelper != null) {
                surfaceTextureHelper.stopListening();
            }
            CapturerObserver capturerObserver = this.observer;
            if (capturerObserver != null) {
                capturerObserver.onCapturerStopped();
            }
            this.paused = true;
        }
    }

    /**
     * Only a real size change resizes the texture; the framerate argument is not used here.
     */
    @Override
    public final void changeCaptureFormat(int width, int height, int framerate) {
        synchronized (this) {
            if (this.width != width || this.height != height) {
                SurfaceTextureHelper surfaceTextureHelper = this.textureHelper;
                if (surfaceTextureHelper != null) {
                    surfaceTextureHelper.setTextureSize(width, height);
                }
                this.width = width;
                this.height = height;
            }
        }
    }

    /**
     * A second call is a no-op because the subscription is already disposed; capture stops before
     * the Surface and the timer are released.
     */
    @Override
    public final void dispose() {
        synchronized (this) {
            if (!this.subscription.isDisposed()) {
                stopCapture();
                Surface surface = this.surface;
                if (surface != null) {
                    surface.release();
                }
                this.subscription.dispose();
            }
        }
    }

    @Override
    public final boolean isScreencast() {
        return false;
    }

    /**
     * Rewraps the helper's buffer with the latest snapshot rotation and the original timestamp;
     * frames are dropped while there is no observer.
     */
    @Override
    public final void onFrame(VideoFrame videoFrame) {
        CapturerObserver capturerObserver;
        if (videoFrame == null || (capturerObserver = this.observer) == null) {
            return;
        }
        VideoFrame capturedFrame = new VideoFrame(videoFrame.getBuffer(), this.rotation, videoFrame.getTimestampNs());
        capturerObserver.onFrameCaptured(capturedFrame);
    }

    public final void pause() {
        synchronized (this) {
            this.paused = true;
        }
    }

    /**
     * Paints one frame; after dispose it does nothing. Any failure is caught and logged, then
     * either decrements retriesLeft or pauses the capturer. For example, four failures in a row go
     * 3, 2, 1, 0, and the fourth failure pauses.
     */
    public final void captureSnapshot() {
        synchronized (this) {
            try {
                if (this.subscription.isDisposed()) {
                    return;
                }
                SurfaceTextureHelper surfaceTextureHelper = this.textureHelper;
                if (surfaceTextureHelper == null) {
                    throw new IllegalStateException("Required value was null.");
                }
                Surface surface = this.surface;
                if (surface == null) {
                    throw new IllegalStateException("Required value was null.");
                }
                List windowViews;
                // WindowInspector is available from API 29; older versions use reflection, with
                // failures wrapped in IllegalStateException.
                if (Build.VERSION.SDK_INT >= 29) {
                    windowViews = WindowInspector.getGlobalWindowViews();
                } else {
                    try {
                        windowViews = getGlobalWindowViews();
                    } catch (Exception e) {
                        throw new IllegalStateException("Failed to get in app layout screenshot", e);
                    }
                }
                windowViews.getClass();
                ArrayList arrayList = new ArrayList();
                for (Object obj : windowViews) {
                    // 0 is View.VISIBLE, so invisible and gone views are skipped.
                    if (((View) obj).getVisibility() == 0) {
                        arrayList.add(obj);
                    }
                }
                ViewTransparencyComparator viewTransparencyComparator = new ViewTransparencyComparator();
                // sortedWith is stable, so elevation decides the order and transparency only
                // breaks ties between views of equal elevation.
                List sortedViews = CollectionsKt.sortedWith(CollectionsKt.sortedWith(arrayList, viewTransparencyComparator), new ElevationComparator());
                // Uses a hardware canvas from API 23 and a software lock before that; a null
                // canvas skips the frame without resetting retries.
                Canvas canvas = Build.VERSION.SDK_INT >= 23 ? surface.lockHardwareCanvas() : surface.lockCanvas(null);
                if (canvas != null) {
                    // Fills with opaque black in SRC mode, overwriting the previous frame's
                    // pixels.
                    canvas.drawColor(-16777216, PorterDuff.Mode.SRC);
                    // Rotate the snapshot when the orientation changed since capture started
                    if (this.deviceOrientation != 0 && this.deviceOrientation != this.resources.getConfiguration().orientation) {
                        // Rotating 90 degrees and then shifting by -width maps a drawn point (x,
                        // y) to (width − y, x), which keeps the content inside the canvas.
                        canvas.rotate(90.0f);
                        canvas.translate(0.0f, -this.width);
                        this.rotation = 270;
                    } else {
                        this.rotation = 0;
                    }
                    Function1 snapshotErrorLogger = new Function1() {
                        @Override
                        public final Object invoke(Object error) {
                            return logSnapshotError((Exception) error);
                        }
                    };
                    Iterator it = sortedViews.iterator();
                    while (it.hasNext()) {
                        View view = (View) it.next();
                        SurfaceViewCapturer surfaceViewCapturer = this.windowRenderer;
                        Handler handler = surfaceTextureHelper.getHandler();
                        handler.getClass();
                        // Each view is drawn using the helper's handler, and errors reported for a
                        // view go to logSnapshotError as warnings.
                        surfaceViewCapturer.drawWithSurfaces(canvas, view, handler, snapshotErrorLogger);
                    }
                    surface.unlockCanvasAndPost(canvas);
                    this.retriesLeft = 3;
                }
            } catch (Throwable th) {
                String msg = "Failed to capture window snapshot, retries left: " + this.retriesLeft;
                msg.getClass();
                Logger.instance.logError("Glia:Medra:WindowVideo", msg, th);
                if (this.retriesLeft < 1) {
                    Logger.instance.logError("Glia:Medra:WindowVideo", "Pausing WindowFrameCapturer due too many errors", (Throwable) null);
                    this.pause();
                } else {
                    this.retriesLeft--;
                }
            }
        }
    }

    /**
     * Disposes any earlier timer first. Each interval value is then switch-mapped through
     * IntervalMapper on the given scheduler, so a new value replaces the stream built for the
     * previous one. Ticks pass ConnectionNotClosedFilter before PeriodicTickHandler runs, and
     * errors go to WindowFrameCaptureErrorLogger.
     */
    public final void subscribeFrames(Scheduler scheduler) {
        this.subscription.dispose();
        Disposable disposable = this.frameIntervals.switchMap(new IntervalMapper(scheduler)).filter(new ConnectionNotClosedFilter(this)).doOnNext(new PeriodicTickHandler(this)).ignoreElements().subscribe(WindowFrameCapturer::doNothing, WindowFrameCaptureErrorLogger.INSTANCE);
        disposable.getClass();
        this.subscription = disposable;
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked, so the original throwable propagates as is; the
        // RuntimeException return type lets callers write throw rethrow(th).
        throw (T) thrown;
    }
}
