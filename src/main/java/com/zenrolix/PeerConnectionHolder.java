/*
 * Holds the collaborators needed for a peer connection and tears down the current peer connection
 * manager on release. release locks the manager, clears its disposables, disposes the peer
 * connection and the surface texture helper, and nulls their fields, so a repeated release skips
 * what is already gone.
 */
package com.zenrolix;

import android.content.Context;

import org.jetbrains.annotations.NotNull;
import org.webrtc.EglBase;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SurfaceTextureHelper;

public final class PeerConnectionHolder {
    public PeerConnectionManager session;
    public final UrlConfig.UrlParams config;
    public final ConnectionChannel observer;
    public final Context context;
    public final PeerConnectionFactory connectionFactory;
    public final EglBase eglBase;
    public final EngagementConfig surfaceProvider;
    public final StateClearingController audioSource;

    public final void release() {
        // Copied into a local so that the null check and the lock use the same manager even if the
        // field is reassigned meanwhile.
        PeerConnectionManager session = this.session;
        if (session != null) {
            // Synchronizes on the manager object, so no other block that locks the same manager
            // can run during the teardown.
            synchronized (session) {
                session.disposables.clear();
                PeerConnection peerConnection = session.peerConnection;
                if (peerConnection != null) {
                    peerConnection.dispose();
                    session.peerConnection = null;
                }
                SurfaceTextureHelper textureHelper = session.surfaceHelper;
                if (textureHelper == null) {
                    // Returning here when no helper is set still releases the lock normally, and
                    // the disposables and peer connection have already been handled.
                    return;
                }
                textureHelper.dispose();
                session.surfaceHelper = null;
            }
        }
    }

    public PeerConnectionHolder(@NotNull UrlConfig.UrlParams config, @NotNull ConnectionChannel stateHandler, @NotNull Context context, @NotNull PeerConnectionFactory connectionFactory, @NotNull EglBase eglBase, @NotNull EngagementConfig surfaceProvider, @NotNull StateClearingController audioSource) {
        super();
        this.config = config;
        this.observer = stateHandler;
        this.context = context;
        this.connectionFactory = connectionFactory;
        this.eglBase = eglBase;
        this.surfaceProvider = surfaceProvider;
        this.audioSource = audioSource;
    }
}
