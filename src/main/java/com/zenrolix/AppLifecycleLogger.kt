/*
 * Logs foreground and background transitions as telemetry events when it receives app lifecycle
 * states from an RxJava stream, and ignores every other state.
 */
package com.zenrolix

import com.zenrolix.androidsdk.internal.AppLifecycleObserver.AppLifeState
import com.zenrolix.telemetry_lib.GliaLogger
import com.zenrolix.telemetry_lib.LogEvents
import io.reactivex.rxjava3.functions.Consumer

object AppLifecycleLogger : Consumer<AppLifeState> {
    override fun accept(state: AppLifeState) {
        when (state) {
            AppLifeState.FOREGROUND -> GliaLogger.i(LogEvents.APP_FOREGROUND)
            AppLifeState.BACKGROUND -> GliaLogger.i(LogEvents.APP_BACKGROUND)
            else -> return
        }
    }
}
