/*
 * Base for WebRTC video capturers: createStream starts a capturer, wraps it in a local video track
 * and media stream, and registers disposal of both the capturer and its source in disposables.
 * release drops the factory and helper references and disposes disposables, which stops and frees
 * everything registered so far. Subclasses supply a frame Observable through observeFrames, and
 * subscribeFrames feeds it to a PlaybackStateConsumer. disposables must be assigned before
 * createStream is called.
 */
package com.zenrolix

import android.content.Context
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.internal.disposables.CancellableDisposable
import org.webrtc.MediaStream
import org.webrtc.PeerConnectionFactory
import org.webrtc.SurfaceTextureHelper
import org.webrtc.VideoCapturer
import org.webrtc.VideoSource
import org.webrtc.VideoTrack

abstract class VideoCaptureBase(
    protected var peerConnectionFactory: PeerConnectionFactory?,
    protected val context: Context,
    protected var surfaceTextureHelper: SurfaceTextureHelper?
) : Releasable {
    /**
     * Stays null until assigned; createStream and createVideoTrack dereference it with !!, so they
     * throw NullPointerException if it was never set.
     */
    @JvmField
    var disposables: CompositeDisposable? = null

    @JvmField
    var capturing = false

    /**
     * After this, createStream throws because the factory reference is null.
     */
    override fun release() {
        peerConnectionFactory = null
        surfaceTextureHelper = null
        disposables?.dispose()
    }

    /**
     * Both the factory and disposables must be non-null. Capture is already running when the
     * stream is created.
     */
    protected fun createStream(capturer: VideoCapturer, id: String, width: Int, height: Int): MediaStream {
        val videoTrack = createVideoTrack(capturer, id, width, height)
        val stream = peerConnectionFactory!!.createLocalMediaStream(id)
        stream.addTrack(videoTrack)
        disposables!!.add(CancellableDisposable { disposeCapture(capturer) })
        return stream
    }

    open fun onResumed() {
    }

    open fun onPaused() {
    }

    abstract fun observeFrames(): Observable<*>?
    fun subscribeFrames(frames: Observable<*>) {
        // When disposables is null, the safe call skips its argument, so the frames are never
        // subscribed. A stream error is logged and ends that subscription.
        disposables?.add(
            frames
                .subscribe(
                    PlaybackStateConsumer(this),
                    { e: Throwable -> Logger.e(this, e.toString(), null) }
                )
        )
    }

    private fun createVideoTrack(capturer: VideoCapturer, id: String, width: Int, height: Int): VideoTrack {
        val factory = peerConnectionFactory!!
        val videoSource = factory.createVideoSource(capturer.isScreencast)
        // initialize must run before startCapture so frames reach the source's capturerObserver.
        capturer.initialize(
            surfaceTextureHelper,
            context,
            videoSource.capturerObserver
        )
        // Requests the given width and height at 30 frames per second.
        capturer.startCapture(width, height, 30)
        val videoTrack = peerConnectionFactory!!.createVideoTrack(id, videoSource)
        videoTrack.setEnabled(true)
        // Registers the source's disposal so that release frees it.
        disposables!!.add(CancellableDisposable { disposeSource(videoSource) })
        return videoTrack
    }

    private fun disposeCapture(capturer: VideoCapturer) {
        // Capture is stopped before the capturer is disposed.
        stopCapture(capturer)
        capturer.dispose()
    }

    companion object {
        private fun disposeSource(source: VideoSource) {
            source.dispose()
        }

        @JvmStatic
        fun stopCapture(capturer: VideoCapturer) {
            // Errors from stopCapture are caught, so disposeCapture still goes on to call dispose.
            try {
                capturer.stopCapture()
            } catch (e: Throwable) {
                // The failure is described but not reported.
                val message = "Failed to stop video capture: " + e.message
            }
        }
    }
}
