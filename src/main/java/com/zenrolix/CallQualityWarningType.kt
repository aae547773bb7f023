package com.zenrolix

/** A call quality issue, from the call library's warnings or from the WebRTC stats rules. */
enum class CallQualityWarningType {
    HIGH_RTT,
    HIGH_JITTER,
    HIGH_PACKET_LOSS
}
