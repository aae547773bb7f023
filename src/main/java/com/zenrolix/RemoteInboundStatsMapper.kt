/*
 * Turns a WebRTC stats report into RawRemoteInboundStreamStats, or into null.
 */
package com.zenrolix

import org.webrtc.RTCStats
import org.webrtc.RTCStatsReport

internal object RemoteInboundStatsMapper : Function1<RTCStatsReport, RawRemoteInboundStreamStats?> {
    override fun invoke(statsReport: RTCStatsReport): RawRemoteInboundStreamStats? {

        // Only the first entry of type remote-inbound-rtp is read.
        statsReport.statsMap.values
            .find { it.type == "remote-inbound-rtp" }
            ?.let {
                // Each return null inside these arguments exits invoke. A missing or wrongly typed
                // ssrc, totalRoundTripTime or roundTripTimeMeasurements yields null, while kind
                // and jitter fall back to defaults.
                return RawRemoteInboundStreamStats(
                    ssrc = getMember<Long>(it, "ssrc") ?: return null,
                    kind = getMember<String>(it, "kind") ?: "unknown_glia",
                    totalRoundTripTime = getMember<Double>(it, "totalRoundTripTime") ?: return null,
                    roundTripTimeMeasurements = getMember<Int>(it, "roundTripTimeMeasurements") ?: return null,
                    jitter = getMember<Double>(it, "jitter") ?: 0.0,
                )
            }

        return null
    }

    /**
     * The safe cast gives null both for absent members and for values of another boxed type.
     */
    private inline fun <reified T> getMember(it: RTCStats, name: String): T? =
        it.members[name] as? T
}
