/*
 * Renders a view tree into a Canvas, then overlays the content of each SurfaceView in it, which
 * View.draw does not capture. drawWithSurfaces draws the root at its screen position and collects
 * SurfaceViews depth-first, and drawSurfaces starts one PixelCopy per usable surface. A Phaser
 * counts outstanding copies: each registers a party, its callback draws the bitmap and
 * deregisters, and the caller blocks until all have arrived.
 */
package com.zenrolix;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.view.PixelCopy;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.concurrent.Phaser;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class SurfaceViewCapturer {
    /**
     * Starts with one party, the caller of drawSurfaces, so the wait covers only copies registered
     * during that call.
     */
    public final Phaser phaser = new Phaser(1);
    /**
     * Scratch buffer for getLocationOnScreen, shared by the calling thread and copy callbacks,
     * which is why both lock on it.
     */
    public final int[] location = {0, 0};
    public final ArrayList<SurfaceView> surfaceViews = new ArrayList<>();

    public static final Unit onPixelsCopied(SurfaceViewCapturer capturer, Canvas canvas, SurfaceView surfaceView, Function1<? super Throwable, Unit> listener, int copyResult, Bitmap bitmap) {
        // On success the bitmap is drawn at the surface's screen position and recycled;
        // ERROR_SOURCE_NO_DATA is dropped silently and any other code goes to the listener.
        if (copyResult == PixelCopy.SUCCESS && bitmap != null) {
            synchronized (capturer.location) {
                surfaceView.getLocationOnScreen(capturer.location);
                canvas.drawBitmap(bitmap, capturer.location[0], capturer.location[1], null);
                bitmap.recycle();
            }
        } else if (copyResult != PixelCopy.ERROR_SOURCE_NO_DATA) {
            listener.invoke(new RuntimeException("Failed to read SurfaceView content. Error code: " + copyResult));
        }
        // Runs for every outcome, so the waiting caller is released even after a failed copy.
        capturer.phaser.arriveAndDeregister();
        return Unit.INSTANCE;
    }

    public static final void invokeCopyCallback(Function2<? super Integer, ? super Bitmap, Unit> copyCallback, Bitmap bitmap, int result) {
        copyCallback.invoke(result, bitmap);
    }

    public static void copySurface(SurfaceView surfaceView, Handler handler, Function2<? super Integer, ? super Bitmap, Unit> copyCallback) {
        // Sized to the surface; the caller only copies positive sizes, as createBitmap rejects
        // zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(surfaceView.getWidth(), surfaceView.getHeight(), Bitmap.Config.ARGB_8888);
        // PixelCopy posts the callback to the given handler, whose thread must not be the one
        // blocked in drawSurfaces, or the wait never ends.
        PixelCopy.request(surfaceView, bitmap,  copyResult -> invokeCopyCallback(copyCallback, bitmap, copyResult), handler);
    }

    public static void collectSurfaceViews(View rootView, ArrayList<SurfaceView> list) {
        // Stops at a SurfaceView without looking inside it; otherwise recurses into each ViewGroup
        // child in order.
        if (rootView instanceof SurfaceView) {
            list.add((SurfaceView) rootView);
            return;
        }
        if (rootView instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) rootView;
            int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = viewGroup.getChildAt(i);
                collectSurfaceViews(childAt, list);
            }
        }
    }

    public final void drawWithSurfaces(Canvas canvas, View rootLayout, Handler handler, Function1<? super Throwable, Unit> listener) {
       // Draws the root shifted to its screen position, then undoes the shift so surface bitmaps
       // land in the same screen coordinates; an unlaid root is not drawn but its surfaces are
       // still collected.
       if (rootLayout.isLaidOut()) {
           synchronized (this.location) {
               rootLayout.getLocationOnScreen(this.location);
               canvas.translate(this.location[0], this.location[1]);
               rootLayout.draw(canvas);
               canvas.translate(-this.location[0], -this.location[1]);
           }
       }
        // The list is reused across calls, so surfaces from the previous capture are dropped
        // first.
        this.surfaceViews.clear();
        collectSurfaceViews(rootLayout, this.surfaceViews);
        drawSurfaces(canvas, this.surfaceViews, handler, listener);
    }

    public final void drawSurfaces(Canvas canvas, ArrayList<SurfaceView> surfaces, Handler handler, Function1<? super Throwable, Unit> listener) {
        // No party was registered, so returning without arriving leaves the phaser unchanged.
        if (surfaces.isEmpty()) {
            return;
        }
        for (SurfaceView surfaceView : surfaces) {
            // Zero-sized surfaces and those without a valid Surface are skipped and never
            // registered.
            if (surfaceView.getWidth() > 0 && surfaceView.getHeight() > 0 && surfaceView.getHolder().getSurface().isValid()) {
                // Registering before the request keeps the callback's deregister from running
                // ahead of its own registration.
                this.phaser.register();
                copySurface(surfaceView, handler,
                        (result, bitmap) -> onPixelsCopied(this, canvas, surfaceView, listener, result, (Bitmap) bitmap));
            }
        }
        // Wait until every registered copy has finished
        this.phaser.arriveAndAwaitAdvance();
    }
}
