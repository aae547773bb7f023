/*
 * Adds nothing to MediaStreamSource; it only passes the media stream and EGL context to the
 * superclass constructor.
 */
package com.zenrolix;

import org.jetbrains.annotations.NotNull;
import org.webrtc.EglBase;
import org.webrtc.MediaStream;

public final class MediaStreamWrapper extends MediaStreamSource {
    public MediaStreamWrapper(@NotNull MediaStream mediaStream, @NotNull EglBase.Context eglContext) {
        super(mediaStream, eglContext);
    }
}
