package com.zenrolix

/**
 * Average round-trip time is totalRoundTripTime divided by roundTripTimeMeasurements, e.g. 1.5 /
 * 10 = 0.15 s; with zero measurements the average is undefined.
 */
internal data class RawRemoteInboundStreamStats(
    /** Synchronization source (SSRC) */
    @JvmField val ssrc: Long,
    /**
     * Either "audio" or "video".
     *
     * This MUST be one of the String values in https://www.w3.org/TR/webrtc-stats/#mststatstype-set* .
     */
    @JvmField val kind: String,
    /**
     * Total number of seconds that have been spent in the remote system processing this RTP stream
     * (from https://www.w3.org/TR/webrtc-stats/#remoteinboundrtpstats-dict*).
     */
    @JvmField val totalRoundTripTime: Double,
    /**
     * Total number of RTCP RR/SR blocks received for this SSRC
     * (from https://www.w3.org/TR/webrtc-stats/#remoteinboundrtpstats-dict*).
     */
    @JvmField val roundTripTimeMeasurements: Int,
    /** Packet jitter measured in seconds for this SSRC.
     * (from https://www.w3.org/TR/webrtc-stats/#remoteinboundrtpstats-dict*). */
    @JvmField val jitter: Double
)
