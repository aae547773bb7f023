/*
 * Supplies a camera MediaStream through a replaying subject, starting capture only once camera
 * permission is held. createStreams either starts capture right away or requests the permission,
 * and onRequestPermissionsResult resumes that same path on grant or fails the subject on denial.
 * Capture follows the process lifecycle: it runs while the app is at least started and stops
 * otherwise, through an observer that is added and removed on the main thread. Each value from the
 * device observable replaces the current capturer and emits a new stream, and release disposes
 * that subscription and removes the observer.
 */
package com.zenrolix.androidsdk.internal.medra.internal.webrtc

import android.Manifest
import android.content.Context
import android.graphics.Point
import android.os.Handler
import android.os.Looper
import androidx.core.util.Pair
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Lifecycle.Event
import androidx.lifecycle.Lifecycle.State
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.zenrolix.MediaError
import com.zenrolix.PermissionHelper
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.subjects.ReplaySubject
import io.reactivex.rxjava3.subjects.Subject
import java.util.Optional
import org.webrtc.Camera1Enumerator
import org.webrtc.Camera2Enumerator
import org.webrtc.CameraEnumerator
import org.webrtc.MediaStream
import org.webrtc.PeerConnectionFactory
import org.webrtc.SurfaceTextureHelper
import org.webrtc.VideoCapturer

/** Provides a camera [MediaStream] for the device emitted by the device observable */
class CameraVideoProvider internal constructor(
    factory: PeerConnectionFactory,
    context: Context,
    textureHelper: SurfaceTextureHelper,
    private val permissions: PermissionHelper,
    private val deviceObservable: Observable<Optional<String>>
) : BaseVideoProvider(
        factory,
        context,
        textureHelper
    ),
    LifecycleEventObserver {
    /**
     * Instance of the camera capturer
     */
    private var capturer: VideoCapturer? = null
    /**
     * Set once by subscribeToDevices; its non-null check stops a second subscription when capture
     * restarts.
     */
    private var deviceSubscription: Disposable? = null
    private val captureSize = Point(CAPTURE_WIDTH, CAPTURE_HEIGHT)
    /**
     * A replay subject lets late subscribers receive every stream emitted so far, or the terminal
     * error, in order.
     */
    private val streamSubject: Subject<MediaStream> by lazy { ReplaySubject.create() }
    /**
     * AndroidX Lifecycle requires observers to be added and removed on the main thread, so both go
     * through this handler.
     */
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    override fun createStreams(): Observable<Pair<MediaStream, Completable>> {
        if (permissions.hasPermission(Manifest.permission.CAMERA)) {
            startCapture()
            registerObserver()
        } else {
            // A negative request code leaves no way to match the permission result, so an error
            // observable is returned at once and no request is made.
            if (permissions.getRequestCode() >= 0) {
                permissions.requestPermission(Manifest.permission.CAMERA)
            } else {
                return Observable.error(
                    MediaError(
                        "MediaProvider doesn't have code required to request missing permission",
                        MediaError.ErrorCode.INTERNAL_ERROR
                    )
                )
            }
        }
        // Each stream is paired with a Completable that never completes, so this provider never
        // signals a stream's end through it.
        return streamSubject.map { Pair.create(it, Completable.never()) }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Ignore results of requests made by someone else
        if (this.permissions.getRequestCode() != requestCode) {
            return
        }
        // A grant follows the same start-and-observe path as createStreams when permission is
        // already held.
        if (this.permissions.isGranted(Manifest.permission.CAMERA, permissions, grantResults)) {
            startCapture()
            registerObserver()
        } else {
            streamSubject.onError(
                MediaError(
                    "Participant declined camera permission request",
                    MediaError.ErrorCode.PERMISSIONS_DENIED
                )
            )
        }
    }

    override fun release() {
        super.release()
        deviceSubscription?.dispose()
        unregisterObserver()
    }

    private fun getLifecycle(): Lifecycle = ProcessLifecycleOwner.get().lifecycle

    private fun isStarted() = getLifecycle().currentState.isAtLeast(State.STARTED)

    /**
     * While the process is at least STARTED, an existing capturer restarts at 640x480; with none
     * yet, subscribing to devices creates one. Otherwise capture stops.
     */
    private fun startCapture() {
        if (isStarted()) {
            capturer?.let {
                startCapturing(it, captureSize.x, captureSize.y)
            } ?: subscribeToDevices()
        } else {
            stopCapture()
        }
    }

    private fun stopCapture() {
        capturer?.let {
            stopCapturing(it)
        }
    }

    private fun subscribeToDevices() {
        if (deviceSubscription != null) return
        // The old capturer is stopped and the field is cleared before the new stream is built, and
        // it is disposed only afterwards. An empty Optional passes null, so no capturer is set and
        // the subject errors.
        deviceSubscription = deviceObservable.subscribe {
            stopCapture()
            val oldCapturer = capturer
            capturer = null
            startStream(it.orElse(null))
            oldCapturer?.dispose()
        }
    }

    private fun startStream(deviceName: String?) {
        val capturer = createCapturer(deviceName)
        if (capturer == null) {
            streamSubject.onError(
                MediaError(
                    "Failed to create media stream",
                    MediaError.ErrorCode.INTERNAL_ERROR
                )
            )
            return
        }
        try {
            // After onError the subject ends, so no later device change can emit a stream.
            streamSubject.onNext(
                createStream(
                    capturer,
                    STREAM_ID,
                    captureSize.x,
                    captureSize.y
                )
            )
        } catch (ex: Exception) {
            // The observer is removed so lifecycle events stop restarting a capture that failed.
            unregisterObserver()
            streamSubject.onError(
                MediaError(
                    "Can't start the media stream",
                    MediaError.ErrorCode.INTERNAL_ERROR
                )
            )
        }
    }

    private fun createCapturer(deviceName: String?): VideoCapturer? {
        deviceName ?: return null
        val enumerator = createEnumerator()
        val capturer = enumerator.createCapturer(deviceName, null)
        // Besides building the capturer, this records the device's facing and stores the capturer
        // in the field that startCapture and stopCapture use.
        isFrontFacing = enumerator.isFrontFacing(deviceName)
        this.capturer = capturer
        return capturer
    }

    private fun createEnumerator(): CameraEnumerator {
        // Camera2 is used when the context supports it, with Camera1 as the fallback.
        return if (Camera2Enumerator.isSupported(appContext)) {
            Camera2Enumerator(appContext)
        } else {
            Camera1Enumerator()
        }
    }

    private fun registerObserver() {
        mainHandler.post { getLifecycle().addObserver(this) }
    }

    private fun unregisterObserver() {
        mainHandler.post { getLifecycle().removeObserver(this) }
    }

    /**
     * Only start, stop and destroy events change capture; all other events are ignored.
     */
    override fun onStateChanged(source: LifecycleOwner, event: Event) {
        when (event) {
            Event.ON_START -> handleStart()
            Event.ON_STOP -> handleStop()
            Event.ON_DESTROY -> handleDestroy()
            else -> {}
        }
    }

    private fun handleStart() {
        startCapture()
    }

    private fun handleStop() {
        stopCapture()
    }

    private fun handleDestroy() {
        // Removal is posted to the main thread, so capture stops before the observer is actually
        // detached.
        unregisterObserver()
        stopCapture()
    }

    companion object {
        /**
         * The same 640x480 size is used to create each stream and to restart an existing capturer.
         */
        private const val CAPTURE_WIDTH = 640
        private const val CAPTURE_HEIGHT = 480

        /**
         * ID of the created media stream
         */
        private const val STREAM_ID = "GLIAMSv0"
    }
}
