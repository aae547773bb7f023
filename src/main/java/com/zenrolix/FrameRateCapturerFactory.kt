/*
 * Media connection factory whose connections are window video sources paced by a frame-rate
 * Observable.
 */
package com.zenrolix

import android.content.Context
import io.reactivex.rxjava3.core.Observable
import org.webrtc.PeerConnectionFactory
import org.webrtc.SurfaceTextureHelper

data class FrameRateCapturerFactory(
    val frameRateObservable: Observable<Int>
) : MediaConnectionFactory {
    override fun createConnection(
        peerConnectionFactory: PeerConnectionFactory,
        context: Context,
        surfaceTextureHelper: SurfaceTextureHelper
    ): VideoCaptureBase {
        // Each call builds a new WindowVideoSource on the same Observable, so every connection
        // from one factory follows one rate stream.
        return WindowVideoSource(
            peerConnectionFactory = peerConnectionFactory,
            context = context,
            surfaceTextureHelper = surfaceTextureHelper,
            frameRateObservable = frameRateObservable
        )
    }

    /**
     * Replaces the data-class toString with a label marking a window source.
     */
    override fun toString() = "Window(frameRateObservable=$frameRateObservable)"
}
