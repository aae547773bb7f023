package com.zenrolix

import android.content.Context
import org.webrtc.EglBase
import org.webrtc.MediaStream
import org.webrtc.PeerConnectionFactory
import org.webrtc.SurfaceTextureHelper

/**
 * What one peer connection's media sources are built from: its factory, the app context and the
 * texture helper, all on one EGL context, which every stream wrapper renders with.
 */
class WebRtcComponents(
    @JvmField val peerConnectionFactory: PeerConnectionFactory,
    @JvmField val context: Context,
    @JvmField val surfaceTextureHelper: SurfaceTextureHelper,
    @JvmField val eglContext: EglBase.Context
) {
    fun wrapStream(stream: MediaStream): MediaStreamWrapper = MediaStreamWrapper(stream, eglContext)
}
