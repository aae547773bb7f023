/*
 * Exposes a WebRTC camera as a replayable media-stream source whose capture follows the app's
 * process lifecycle. observeFrames tries to start capture and posts registration as a process
 * lifecycle observer to the main thread; after that, ON_START restarts capture, ON_PAUSE stops it
 * and ON_DESTROY unregisters and stops. Until openCamera supplies a capturer, a start only
 * subscribes once to eventSource. openCamera builds the capturer and pushes its stream into a
 * ReplaySubject. Capturer and subscription changes happen under lock, and the volatile released
 * flag is checked before and inside the lock so nothing restarts after release.
 */
package com.zenrolix

import android.content.Context
import android.graphics.Point
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.subjects.ReplaySubject
import org.webrtc.Camera1Enumerator
import org.webrtc.Camera2Enumerator
import org.webrtc.CameraEnumerator
import org.webrtc.CameraVideoCapturer
import org.webrtc.MediaStream
import org.webrtc.PeerConnectionFactory
import org.webrtc.SurfaceTextureHelper

internal class CameraSource(
    factory: PeerConnectionFactory,
    context: Context,
    helper: SurfaceTextureHelper,
    private val eventSource: Observable<String>
) : VideoCaptureBase(factory, context, helper), LifecycleEventObserver {

    private val previewSize = Point(640, 480)
    /**
     * Replays every emitted stream, or the error, to each subscriber, so callers of observeFrames
     * that subscribe after openCamera still receive the stream.
     */
    private val frameSubject: Lazy<ReplaySubject<MediaStream>> = lazy { getReplaySubject() }
    private val mainHandler: Lazy<Handler> = lazy { getMainHandler() }

    @JvmField
    var capturer: CameraVideoCapturer? = null
    private var eventSubscription: Disposable? = null
    @JvmField
    val lock: Any = Object()

    @Volatile
    @JvmField
    var released = false

    override fun observeFrames(): Observable<Any> {
        maybeStartCapture()
        scheduleAddObserver()
        return frameSubject.value.map(StreamPairer.INSTANCE)
    }

    override fun release() {
        // Set before taking the lock so concurrent start and stop calls return at their unlocked
        // check instead of waiting for the lock.
        released = true
        synchronized(lock) {
            super.release()
            capturer = null
            eventSubscription?.dispose()
            eventSubscription = null
        }
        // Done outside the lock; off the main thread this only posts the removal.
        scheduleRemoveObserver()
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_START -> maybeStartCapture()
            Lifecycle.Event.ON_PAUSE -> stopCapture()
            Lifecycle.Event.ON_DESTROY -> {
                scheduleRemoveObserver()
                stopCapture()
            }
            else -> Unit
        }
    }

    private fun scheduleAddObserver() {
        // Lifecycle observers must be added on the main thread; the released check skips
        // registration if release ran before the posted task.
        mainHandler.value.post { if (!released) addLifecycleObserver() }
    }

    private fun scheduleRemoveObserver() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            removeLifecycleObserver()
        } else {
            mainHandler.value.post { removeLifecycleObserver() }
        }
    }

    private fun maybeStartCapture() {
        if (released) {
            return
        }
        synchronized(lock) {
            if (released) {
                return
            }
            // the camera can be started for preview only when the app is started
            val startable = ProcessLifecycleOwner.get().lifecycle.currentState
                .isAtLeast(Lifecycle.State.STARTED)
            val capturer = capturer
            // In the background with a capturer, capture stops. In the foreground without a
            // capturer, it subscribes to eventSource only if not yet subscribed, so there are no
            // duplicate consumers. In the foreground with a capturer, capture starts at 640x480
            // and 30 fps.
            if (!startable && capturer != null) {
                stopCapture(capturer)
            } else if (startable) {
                if (capturer == null) {
                    if (eventSubscription == null) {
                        eventSubscription = eventSource.subscribe(CameraStateConsumer(this))
                    }
                } else {
                    capturer.startCapture(previewSize.x, previewSize.y, 30)
                }
            }
        }
    }

    private fun stopCapture() {
        if (released) {
            return
        }
        synchronized(lock) {
            // Re-checked under the lock because release may have finished between the first check
            // and acquiring the lock.
            if (!released) {
                capturer?.let { stopCapture(it) }
            }
        }
    }

    fun openCamera(deviceName: String) {
        // Camera2 is used when the device supports it, otherwise the Camera1 API.
        val enumerator: CameraEnumerator = if (Camera2Enumerator.isSupported(context)) {
            Camera2Enumerator(context)
        } else {
            Camera1Enumerator()
        }
        val cameraCapturer = enumerator.createCapturer(deviceName, null)
        capturing = enumerator.isFrontFacing(deviceName)
        capturer = cameraCapturer
        try {
            val stream = createStream(cameraCapturer, "GLIAMSv0", previewSize.x, previewSize.y)
            frameSubject.value.onNext(stream)
        } catch (e: Exception) {
            // A failed stream creation unregisters the observer and ends the subject with an
            // error, which current and later subscribers receive.
            scheduleRemoveObserver()
            frameSubject.value.onError(MedraException("Can't start the media stream", MedraException.MedraExceptionReason.INTERNAL_ERROR))
        }
    }

    companion object {

        private fun getReplaySubject() = ReplaySubject.create<MediaStream>()

        private fun getMainHandler() = Handler(Looper.getMainLooper())

        private fun CameraSource.addLifecycleObserver() = ProcessLifecycleOwner.get().lifecycle.addObserver(this)

        private fun CameraSource.removeLifecycleObserver() = ProcessLifecycleOwner.get().lifecycle.removeObserver(this)
    }
}
