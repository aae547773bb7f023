package com.zenrolix

import com.twilio.voice.Call
import io.reactivex.rxjava3.core.Maybe

// Bound reference to Call.fetchCallQualityWarnings.
class CallQualityWarningsFetcher(private val receiver: Any?) : () -> Maybe<*> {

    override operator fun invoke(): Maybe<*> {
        // Throws ClassCastException if receiver is null or not a Call.
        return (receiver as Call).fetchCallQualityWarnings()
    }
}
