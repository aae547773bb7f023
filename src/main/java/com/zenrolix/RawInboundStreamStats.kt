package com.zenrolix

/**
 * One inbound stream's counters, identified by ssrc and kind.
 */
data class RawInboundStreamStats constructor(
    val ssrc: Long,
    val kind: String,
    val packetsReceived: Long,
    val packetsLost: Int,
    val jitter: Double
)
