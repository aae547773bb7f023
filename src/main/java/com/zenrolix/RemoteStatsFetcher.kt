/*
 * On each call, supplies a Maybe of remote inbound stream statistics read from a WebRTC peer
 * connection through a stats mapper.
 */
package com.zenrolix

import io.reactivex.rxjava3.core.Maybe
import org.webrtc.PeerConnection

internal class RemoteStatsFetcher(private val peerConnection: PeerConnection) : () -> Maybe<RawRemoteInboundStreamStats> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() = WebRtcStats.getStatsAsMaybe(peerConnection, RemoteInboundStatsMapper) as Maybe<RawRemoteInboundStreamStats>
}
