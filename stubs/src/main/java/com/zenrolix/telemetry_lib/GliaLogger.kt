// Replacement of the maker's telemetry library (no registry serves it), written from the SDK's
// calls: telemetry log lines. Each goes to android.util.Log under the tag "Telemetry" with its
// attributes and the global attributes (see GliaTelemetry).
package com.zenrolix.telemetry_lib

import android.util.Log
import java.util.function.Consumer

/**
 * The common form of each level is `(event, message, throwable, attributes)`, all but the event
 * optional. Besides it, the forms the SDK calls:
 * - `i(event, throwable)`, `i(event, message, attributes)`, `i(event, extraData = map)`,
 *   `i(event, message, Consumer { map -> ... })`;
 * - `i`, `w`, `e` with a trailing lambda that fills the attributes, either through its receiver
 *   (`{ put(k, v) }`) or its argument (`{ it[k] = v }`, `{ map -> ... }`). The map's key and value
 *   types follow what the lambda does with it.
 */
object GliaLogger {

    @JvmStatic
    @JvmOverloads
    fun d(event: LogEvents, message: String? = null, throwable: Throwable? = null, attributes: Map<*, *>? = null) =
        log(Log.DEBUG, event, message, throwable, attributes)

    @JvmStatic
    @JvmOverloads
    fun i(event: LogEvents, message: String? = null, throwable: Throwable? = null, attributes: Map<*, *>? = null) =
        log(Log.INFO, event, message, throwable, attributes)

    @JvmStatic
    @JvmOverloads
    fun w(event: LogEvents, message: String? = null, throwable: Throwable? = null, attributes: Map<*, *>? = null) =
        log(Log.WARN, event, message, throwable, attributes)

    @JvmStatic
    @JvmOverloads
    fun e(event: LogEvents, message: String? = null, throwable: Throwable? = null, attributes: Map<*, *>? = null) =
        log(Log.ERROR, event, message, throwable, attributes)

    @JvmStatic
    fun i(event: LogEvents, throwable: Throwable?) = log(Log.INFO, event, null, throwable, null)

    @JvmStatic
    fun i(event: LogEvents, message: String?, attributes: Map<*, *>?) =
        log(Log.INFO, event, message, null, attributes)

    @JvmStatic
    fun i(event: LogEvents, extraData: Map<*, *>?) = log(Log.INFO, event, null, null, extraData)

    @JvmStatic
    fun i(event: LogEvents, message: String?, attributes: Consumer<MutableMap<EventAttribute, String?>>) =
        log(Log.INFO, event, message, null, LinkedHashMap<EventAttribute, String?>().also(attributes::accept))

    fun <K, V> i(
        event: LogEvents,
        message: String? = null,
        throwable: Throwable? = null,
        buildAttributes: MutableMap<K, V>.(MutableMap<K, V>) -> Unit,
    ) = log(Log.INFO, event, message, throwable, build(buildAttributes))

    fun <K, V> w(
        event: LogEvents,
        message: String? = null,
        throwable: Throwable? = null,
        buildAttributes: MutableMap<K, V>.(MutableMap<K, V>) -> Unit,
    ) = log(Log.WARN, event, message, throwable, build(buildAttributes))

    fun <K, V> e(
        event: LogEvents,
        message: String? = null,
        throwable: Throwable? = null,
        buildAttributes: MutableMap<K, V>.(MutableMap<K, V>) -> Unit,
    ) = log(Log.ERROR, event, message, throwable, build(buildAttributes))

    /** Warns that a host app called a deprecated public method. */
    @JvmStatic
    fun logDeprecatedApiUse(sdk: SdkType, apiClass: Class<*>, methodName: String) {
        Log.w(GliaTelemetry.TAG, "$sdk: deprecated API used: ${apiClass.simpleName}.$methodName")
    }

    private fun <K, V> build(buildAttributes: MutableMap<K, V>.(MutableMap<K, V>) -> Unit): Map<K, V> =
        LinkedHashMap<K, V>().also { it.buildAttributes(it) }

    private fun log(priority: Int, event: LogEvents, message: String?, throwable: Throwable?, attributes: Map<*, *>?) {
        val line = GliaTelemetry.describe(event, message, attributes)
        val tag = GliaTelemetry.TAG
        when (priority) {
            Log.DEBUG -> Log.d(tag, line, throwable)
            Log.INFO -> Log.i(tag, line, throwable)
            Log.WARN -> Log.w(tag, line, throwable)
            else -> Log.e(tag, line, throwable)
        }
    }
}
