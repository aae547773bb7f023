/*
 * Wraps an inbound stream stats request in a function, so nothing runs until it is invoked.
 */
package com.zenrolix

import io.reactivex.rxjava3.core.Maybe
import org.webrtc.PeerConnection

internal fun inboundStatsFunction(peerConnection: PeerConnection): () -> Maybe<*> =
    { WebRtcStats.getStatsAsMaybe(peerConnection, InboundStreamStatsFunction) }
