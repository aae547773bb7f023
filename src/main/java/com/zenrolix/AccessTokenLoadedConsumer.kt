/*
 * Logs an info-level telemetry event each time an Rx stream delivers a token response; the
 * response itself is not read.
 */
package com.zenrolix

import com.zenrolix.telemetry_lib.GliaLogger
import com.zenrolix.telemetry_lib.LogEvents
import io.reactivex.rxjava3.functions.Consumer

internal object AccessTokenLoadedConsumer : Consumer<TokenResponse> {
    override fun accept(t: TokenResponse) {
        GliaLogger.i(LogEvents.CORE_SDK_ACCESS_TOKEN_LOADED)
    }
}
