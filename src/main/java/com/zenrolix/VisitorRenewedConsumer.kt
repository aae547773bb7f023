/*
 * Rx consumer that only logs a visitor-renewed info event; the received visitor itself is not
 * used.
 */
package com.zenrolix

import com.zenrolix.telemetry_lib.GliaLogger
import com.zenrolix.telemetry_lib.LogEvents
import io.reactivex.rxjava3.functions.Consumer

internal object VisitorRenewedConsumer : Consumer<VisitorInternal> {
    override fun accept(t: VisitorInternal) {
        GliaLogger.i(LogEvents.VISITOR_RENEWED)
    }
}
