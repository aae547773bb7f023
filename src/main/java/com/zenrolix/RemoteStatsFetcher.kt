package com.zenrolix

import io.reactivex.rxjava3.core.Maybe
import org.webrtc.PeerConnection

internal class RemoteStatsFetcher(private val peerConnection: PeerConnection) : () -> Maybe<RemoteCandidatesStats> {
    /**
     * Each call queries the peer connection anew, mapped through RemoteInboundStatsMapper.
     */
    override fun invoke() = getStatsAsMaybe(peerConnection, RemoteInboundStatsMapper)
}
