/*
 * Creates a video capture connection from a WebRTC peer connection factory, an Android context and
 * a surface texture helper.
 */
package com.zenrolix;

import android.content.Context;

import org.webrtc.PeerConnectionFactory;
import org.webrtc.SurfaceTextureHelper;

public interface MediaConnectionFactory {

    VideoCaptureBase createConnection(PeerConnectionFactory peerConnectionFactory, Context context, SurfaceTextureHelper surfaceTextureHelper);
}
