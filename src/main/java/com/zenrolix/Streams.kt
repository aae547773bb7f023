/*
 * Pairs optional local and remote video streams and lets both be shut down together.
 */
package com.zenrolix

import com.zenrolix.androidsdk.Option
import com.zenrolix.androidsdk.getOrNull

data class Streams @JvmOverloads constructor(
    @JvmField val localVideo: PausableVideoStream? = null,
    @JvmField val remoteVideo: MediaStreamWrapper? = null
) {
    /**
     * Option-based constructor; absent options become null.
     */
    constructor(localVideo: Option<PausableVideoStream>, remoteVideo: Option<MediaStreamWrapper>) : this(
        localVideo.getOrNull(),
        remoteVideo.getOrNull()
    )

    /**
     * Releases the local source and disposes its subscriptions before signalling "disconnected";
     * the remote stream is only signalled.
     */
    fun disconnect() {
        localVideo?.run {
            source.release()
            disposables.dispose()
            changes.onNext("disconnected")
        }
        remoteVideo?.changes?.onNext("disconnected")
    }
}
