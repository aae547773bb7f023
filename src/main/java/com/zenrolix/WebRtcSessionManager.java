package com.zenrolix;

import android.content.Context;

import org.jetbrains.annotations.NotNull;
import org.webrtc.EglBase;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SurfaceTextureHelper;

/**
 * Holds the WebRTC dependencies and releases the peer connection.
 */
public final class WebRtcSessionManager {

    @NotNull
    public final EglBase eglBase;

    @NotNull
    public final UrlConfig.UrlParams listener;

    @NotNull
    public final ClearingViewModel mediaRegistry;

    @NotNull
    public final ConnectionChannel channel;

    @NotNull
    public final EngagementConfig renderer;

    @NotNull
    public final PeerConnectionFactory factory;

    @NotNull
    public final Context context;


    /**
     * Null until assigned; release() does nothing while it is null.
     */
    public PeerConnectionManager connection;

    /**
     * Creates a new instance
     *
     * @param visitorMediaListener the listener
     * @param messageSender the connection channel
     * @param context the context
     * @param factory the web rtc factory
     * @param eglBase the egl base context
     * @param renderer the renderer
     * @param mediaRegistry the media registry
     */
    public WebRtcSessionManager(@NotNull UrlConfig.UrlParams visitorMediaListener, @NotNull ConnectionChannel messageSender,
                         @NotNull Context context, @NotNull PeerConnectionFactory factory,
                         @NotNull EglBase eglBase, @NotNull EngagementConfig renderer,
                         @NotNull ClearingViewModel mediaRegistry) {
        this.listener = visitorMediaListener;
        this.channel = messageSender;
        this.context = context;
        this.factory = factory;
        this.eglBase = eglBase;
        this.renderer = renderer;
        this.mediaRegistry = mediaRegistry;
    }


    /**
     * Disposes the peer connection and its surface texture helper.
     */
    public final void release() {
        // Read into a local once, so the null check and the lock use the same instance even if the
        // field is reassigned meanwhile.
        PeerConnectionManager peerConnectionManager = this.connection;
        if (peerConnectionManager != null) {
            // Locks on the manager itself, so cleanup does not interleave with other code
            // synchronized on that instance.
            synchronized (peerConnectionManager) {
                // Pending candidates are cleared even when no peer connection exists.
                peerConnectionManager.disposables.clear();
                PeerConnection peerConnection = peerConnectionManager.peerConnection;
                if (peerConnection != null) {
                    peerConnection.dispose();
                    // Nulling after dispose makes release() repeatable: a second call finds
                    // nothing to dispose.
                    peerConnectionManager.peerConnection = null;
                }
                SurfaceTextureHelper textureHelper = peerConnectionManager.surfaceHelper;
                if (textureHelper != null) {
                    textureHelper.dispose();
                    // Same as the peer connection: disposed at most once.
                    peerConnectionManager.surfaceHelper = null;
                }
            }
        }
    }
}
