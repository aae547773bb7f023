/*
 * Logs each throwable it receives as a warning event for visitor authentication, acting as an
 * RxJava error consumer.
 */
package com.zenrolix

import com.zenrolix.telemetry_lib.GliaLogger
import com.zenrolix.telemetry_lib.LogEvents

import io.reactivex.rxjava3.functions.Consumer

object VisitorAuthErrorLogger: Consumer<Throwable> {
    override fun accept(error: Throwable) {
        GliaLogger.w(
            LogEvents.VISITOR_AUTHENTICATING,
            throwable = error
        )
    }
}
