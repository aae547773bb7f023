package com.zenrolix

import android.content.Context
import androidx.core.util.Pair
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import org.webrtc.PeerConnectionFactory
import org.webrtc.SurfaceTextureHelper

/**
 * Live-observation video: a stream of the app's own windows, drawn by [WindowFrameCapturer] at the
 * frame rate [frameRateObservable] gives, sized to the display. Pausing stops capture, resuming
 * starts it again at the same size.
 */
internal class WindowVideoSource(
    peerConnectionFactory: PeerConnectionFactory,
    context: Context,
    surfaceTextureHelper: SurfaceTextureHelper,
    private val frameRateObservable: Observable<Int>
) : VideoCaptureBase(peerConnectionFactory, context, surfaceTextureHelper) {

    private var capturer: WindowFrameCapturer? = null

    override fun observeFrames(): Observable<Any> = Observable.fromCallable {
        val metrics = context.resources.displayMetrics
        val capturer = WindowFrameCapturer(frameRateObservable, context.resources)
        this.capturer = capturer
        // The stream never ends by itself; release ends it.
        Pair.create(createStream(capturer, "GLIAMSv0", metrics.widthPixels, metrics.heightPixels), Completable.never())
    }

    override fun onPaused() {
        capturer?.stopCapture()
    }

    override fun onResumed() {
        capturer?.let { it.startCapture(it.width, it.height, 30) }
    }
}
