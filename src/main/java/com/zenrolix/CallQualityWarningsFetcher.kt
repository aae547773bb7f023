package com.zenrolix

import com.twilio.voice.Call
import io.reactivex.rxjava3.core.Maybe

// Bound reference to WebRtcStats.getCallQualityWarnings for this call.
class CallQualityWarningsFetcher(private val receiver: Any?) : () -> Maybe<*> {

    override operator fun invoke(): Maybe<*> {
        // Throws ClassCastException if receiver is null or not a Call.
        return WebRtcStats.getCallQualityWarnings(receiver as Call)
    }
}
