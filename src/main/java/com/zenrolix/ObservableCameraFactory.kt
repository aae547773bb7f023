/*
 * Creates camera capture sources for a WebRTC peer connection factory, passing the same device
 * Observable of strings to each CameraSource it builds; toString prints only that observable.
 */
package com.zenrolix

import android.content.Context
import io.reactivex.rxjava3.core.Observable
import org.webrtc.PeerConnectionFactory
import org.webrtc.SurfaceTextureHelper

internal data class ObservableCameraFactory(
    val deviceObservable: Observable<String>
): MediaConnectionFactory {
    override fun createConnection(
        factory: PeerConnectionFactory,
        context: Context,
        surfaceTextureHelper: SurfaceTextureHelper
    ): VideoCaptureBase = CameraSource(factory, context, surfaceTextureHelper, deviceObservable)

    override fun toString(): String = "Camera(deviceObservable=$deviceObservable)"
}
