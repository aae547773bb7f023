/*
 * Holds raw inbound stream counters for one ssrc, exposed as plain Java fields.
 */
package com.zenrolix

data class RawInboundStreamStats constructor(
    @JvmField val ssrc: Long,
    @JvmField val kind: String,
    @JvmField val packetsReceived: Long,
    @JvmField val packetsLost: Int,
    @JvmField val jitter: Double
)
