/*
 * Logs each orientation string as an info event whose new-state attribute holds that string.
 */
package com.zenrolix

import com.zenrolix.telemetry_lib.EventAttribute
import com.zenrolix.telemetry_lib.GliaLogger
import com.zenrolix.telemetry_lib.LogEvents

import io.reactivex.rxjava3.functions.Consumer

object DeviceOrientationLogger: Consumer<String> {
    /**
     * As an RxJava consumer it just forwards here, so both entry points log the same event.
     */
    override fun accept(orientation: String) {
        logOrientationChange(orientation)
    }

    fun logOrientationChange(orientation: String) {
        GliaLogger.i(LogEvents.DEVICE_ORIENTATION_CHANGE) { it[EventAttribute.NewState] = orientation }
    }
}
