// Replacement of the maker's telemetry library (no registry serves it), written from the SDK's
// calls: start-up and the global attributes. Nothing is exported; log lines and ended spans go to
// android.util.Log (see GliaLogger and GliaTracer), each with the global attributes set so far.
package com.zenrolix.telemetry_lib

import android.util.Log
import java.util.concurrent.ConcurrentHashMap

object GliaTelemetry {
    internal const val TAG = "Telemetry"

    private val globalAttributes = ConcurrentHashMap<GlobalAttribute, String>()

    /** Notes where telemetry would be collected; logging works with or without this call. */
    @JvmStatic
    fun init(config: OtelConfig) {
        Log.i(TAG, "telemetry started for ${config.appContext.packageName}, collector ${config.watchtowerUrl}")
    }

    /** Puts [value] on every later log line and span; a null value removes the attribute. */
    @JvmStatic
    fun setGlobalAttribute(attribute: GlobalAttribute, value: String?) {
        if (value == null) globalAttributes.remove(attribute) else globalAttributes[attribute] = value
    }

    /** One line: event, message, the line's own attributes, then the global attributes. */
    internal fun describe(event: LogEvents, message: String?, attributes: Map<*, *>?): String =
        buildString {
            append(event.name)
            if (message != null) append(": ").append(message)
            if (!attributes.isNullOrEmpty()) append(' ').append(attributes)
            val globals = globalAttributes.toSortedMap(compareBy { it.toString() })
            if (globals.isNotEmpty()) append(" global=").append(globals)
        }
}
