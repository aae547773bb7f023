/*
 * Reads the first inbound-rtp entry of a WebRTC stats report into raw inbound stats, or returns
 * null when the report has none.
 */
package com.zenrolix

import org.webrtc.RTCStatsReport

internal object InboundStreamStatsFunction : (RTCStatsReport) -> RawInboundStreamStats? {
    override fun invoke(report: RTCStatsReport): RawInboundStreamStats? {
        val inbound = report.getStatsMap().values.find { it.getType() == "inbound-rtp" } ?: return null
        val members = inbound.getMembers()
        // The as? casts need exact boxed types, so a missing ssrc, packetsReceived or packetsLost,
        // or one of another type, yields null, while kind and jitter fall back to defaults.
        return RawInboundStreamStats(
            ssrc = (members["ssrc"] as? Long) ?: return null,
            kind = (members["kind"] as? String) ?: "unknown_glia",
            packetsReceived = (members["packetsReceived"] as? Long) ?: return null,
            packetsLost = (members["packetsLost"] as? Int) ?: return null,
            jitter = (members["jitter"] as? Double) ?: 0.0
        )
    }
}
