/*
 * Consumer that logs a visitor-created telemetry event, ignoring the visitor passed in.
 */
package com.zenrolix

import com.zenrolix.telemetry_lib.GliaLogger
import com.zenrolix.telemetry_lib.LogEvents

import io.reactivex.rxjava3.functions.Consumer

internal object VisitorCreatedLogger : Consumer<VisitorInternal> {
    override fun accept(visitor: VisitorInternal) {
        GliaLogger.i(LogEvents.VISITOR_CREATED)
    }
}
