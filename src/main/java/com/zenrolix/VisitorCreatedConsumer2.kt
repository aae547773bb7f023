package com.zenrolix

import com.zenrolix.telemetry_lib.GliaLogger
import com.zenrolix.telemetry_lib.LogEvents
import io.reactivex.rxjava3.functions.Consumer

/**
 * RxJava consumer that ignores the visitor it receives and only logs the visitor-created event.
 */
internal object VisitorCreatedConsumer2 : Consumer<VisitorInternal> {
    override fun accept(t: VisitorInternal) {
        GliaLogger.i(LogEvents.VISITOR_CREATED)
    }
}
