/*
 * Supplies camera video that follows camera permission, the app's foreground state and the
 * selected device. createMediaStreamObservable checks or requests permission and returns the
 * replayed stream subject. updateCaptureState then restarts the current capturer or subscribes to
 * device names, building a capturer and stream for each. Process lifecycle callbacks stop capture
 * in the background and resume it in the foreground; release disposes the device subscription and
 * removes the observer.
 */
package com.zenrolix.medra.internal.webrtc

import android.Manifest.permission.CAMERA
import android.content.Context
import android.graphics.Point
import android.os.Handler
import android.os.Looper
import androidx.core.util.Pair
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import com.zenrolix.MediaLogger
import com.zenrolix.MediaPermissions
import com.zenrolix.StreamException
import com.zenrolix.StreamException.StreamErrorCode.INTERNAL_ERROR
import com.zenrolix.StreamException.StreamErrorCode.PERMISSIONS_DENIED
import com.zenrolix.webrtc.Camera1Enumerator
import com.zenrolix.webrtc.Camera2Enumerator
import com.zenrolix.webrtc.CameraEnumerator
import com.zenrolix.webrtc.MediaStream
import com.zenrolix.webrtc.PeerConnectionFactory
import com.zenrolix.webrtc.SurfaceTextureHelper
import com.zenrolix.webrtc.VideoCapturer
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.subjects.ReplaySubject
import io.reactivex.rxjava3.subjects.Subject
import java.util.Optional

class CameraVideoProvider(
    factory: PeerConnectionFactory,
    context: Context,
    textureHelper: SurfaceTextureHelper,
    logger: MediaLogger,
    private val permissions: MediaPermissions,
    private val deviceObservable: Observable<Optional<String>>,
) : MediaProvider(factory, context, textureHelper, logger), LifecycleObserver {
    /**
     * ReplaySubject replays every stream and any terminal error, so a late subscriber still
     * receives them.
     */
    private val streamSubject: Subject<MediaStream> by lazy { ReplaySubject.create() }
    private val mainHandler: Handler by lazy { Handler(Looper.getMainLooper()) }
    /**
     * x is the width 640 and y the height 480, used for both createStream and startCapturing.
     */
    private val resolution = Point(640, 480)
    private var capturer: VideoCapturer? = null
    private var deviceDisposable: Disposable? = null
    private val processLifecycle: Lifecycle get() = ProcessLifecycleOwner.get().lifecycle
    private val isAppInForeground: Boolean get() =
        processLifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)

    private fun registerLifecycleObserver() {
        mainHandler.post { processLifecycle.addObserver(this) }
    }

    private fun unregisterLifecycleObserver() {
        mainHandler.post { processLifecycle.removeObserver(this) }
    }

    private fun updateCaptureState() {
        if (isAppInForeground) {
            // An existing capturer is restarted; with none, a device subscription is opened and
            // the next device name creates one.
            capturer?.let { startCapturing(it, resolution.x, resolution.y) } ?: subscribeToDevices()
        } else {
            stopCapture()
        }
    }

    private fun stopCapture() {
        capturer?.let(::stopCapturing)
    }

    // Each selected device replaces the current capturer, which is disposed afterwards.
    private fun subscribeToDevices() {
        // The old capturer is detached before startStream so createCapturer2 can store the new
        // one, and is disposed only after the new stream is attempted.
        deviceDisposable = deviceObservable.subscribe {
            stopCapture()
            val capturer = capturer
            this.capturer = null
            // An empty Optional becomes null, which makes startStream end the subject with an
            // error.
            startStream(it.orElse(null))
            capturer?.dispose()
        }
    }

    private fun startStream(deviceName: String?) {
        // A null device name or a null capturer from the enumerator ends the subject with
        // INTERNAL_ERROR.
        val capturer = createCapturer2(deviceName) ?: return streamSubject.onError(
            StreamException("Failed to create media stream", INTERNAL_ERROR))
        val streamId = "GLIAMSv0"
        try {
            val stream = createStream(capturer, streamId, resolution.x, resolution.y)
            streamSubject.onNext(stream)
        } catch (e: Exception) {
            // A failed createStream removes the lifecycle observer, so foreground changes stop
            // restarting capture.
            unregisterLifecycleObserver()
            streamSubject.onError(StreamException("Can't start the media stream", INTERNAL_ERROR))
        }
    }

    private fun createCapturer2(deviceName: String?) = deviceName?.let {
        val enumerator = createEnumerator()
        enumerator.createCapturer(it, null).also {
            setFrontFacing(enumerator.isFrontFacing(deviceName))
            capturer = it
        }
    }

    /**
     * Camera2 is used where supported; otherwise the Camera1 enumerator.
     */
    private fun createEnumerator(): CameraEnumerator = if (Camera2Enumerator.isSupported(context)) {
        Camera2Enumerator(context)
    } else {
        Camera1Enumerator()
    }

    override fun createMediaStreamObservable(): Observable<Pair<MediaStream, Completable>> {
        if (permissions.hasPermission(CAMERA)) {
            // In the foreground, adding the observer delivers ON_START, which updates capture.
            if (!isAppInForeground) updateCaptureState()
            registerLifecycleObserver()
        } else {
            // A negative pending request code means permission cannot be requested, so an error
            // Observable is returned before any state changes.
            if (permissions.pendingRequestCode() < 0) {
                return Observable.error(
                        StreamException("MediaProvider doesn't have code required to request missing permission",
                        INTERNAL_ERROR))
            } else {
                // Capture starts later in onRequestPermissionsResult; the caller already holds the
                // mapped subject.
                permissions.requestPermission(CAMERA)
            }
        }
        // Each stream is paired with Completable.never(), a signal that never completes.
        return streamSubject.map { Pair.create(it, Completable.never()) }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissionNames: Array<String>,
            grantResults: IntArray) {
        // Results for other request codes are ignored, so unrelated permission prompts do not
        // start capture.
        if (permissions.pendingRequestCode() != requestCode) {
            return
        }
        // A denial ends the subject with PERMISSIONS_DENIED, which the ReplaySubject replays to
        // later subscribers.
        if (permissions.hasPermission(CAMERA, permissionNames, grantResults)) {
            updateCaptureState()
            registerLifecycleObserver()
        } else {
            streamSubject.onError(StreamException("Participant declined camera permission request",
                PERMISSIONS_DENIED))
        }
    }

    override fun release() {
        super.release()
        // Disposing the subscription stops later device names from creating capturers.
        deviceDisposable?.dispose()
        unregisterLifecycleObserver()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onMoveToForeground() {
        updateCaptureState()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onMoveToBackground() {
        stopCapture()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onAppDestroyed() {
        // Removal is posted to the main looper, so it runs after this callback returns.
        unregisterLifecycleObserver()
        stopCapture()
    }
}
