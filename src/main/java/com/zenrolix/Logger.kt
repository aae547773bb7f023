/*
 * Fans each log call out to the registered adapters, merging the global attributes into its
 * parameters first. The throwable-taking entry points (error, e, log with a throwable, logError,
 * logMessage) all reach error, while d, i and w go through log with a fixed level. The adapter
 * list is copy-on-write, so setLogContext can swap the client adapter while other threads iterate
 * it.
 */
package com.zenrolix

import com.zenrolix.androidsdk.LogLevel
import com.zenrolix.androidsdk.LoggingAdapter
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The SDK's internal logger. Each line goes to every [LoggingAdapter] in [adapters], with the
 * [globalAttributes] added to its parameters. Android's log is the first adapter.
 */
object Logger {
    @JvmField
    val instance: Logger = this

    @JvmField
    val adapters: MutableList<LoggingAdapter> = CopyOnWriteArrayList(listOf(AndroidLoggingAdapter()))

    /**
     * Read under the Logger class monitor in withGlobals.
     */
    @JvmField
    val globalAttributes: MutableMap<String, String> = HashMap()

    /** Ships the SDK's logs for the initialized SDK: the adapter of an earlier init is replaced. */
    @JvmStatic
    internal fun setLogContext(context: LogContext) {
        // Disposes and removes every ClientLoggerAdapter before adding the new one, so a second
        // init leaves one client adapter and stops the old one's streams.
        adapters.filterIsInstance<ClientLoggerAdapter>().forEach { old -> old.disposables.dispose(); adapters.remove(old) }
        adapters.add(ClientLoggerAdapter(context.endpointConfig, context.retrofitFactory, context.networkStates,
            context.lifecycleStates, context.visitor, context.engagement))
    }

    @JvmStatic
    fun log(level: LogLevel, tag: String, message: String, params: Map<String, String>?) {
        // Globals are merged once per call, not once per adapter.
        val attributes = withGlobals(params)
        adapters.forEach { it.log(level, tag, message, attributes) }
    }

    @JvmStatic
    fun log(tag: String, message: String?, error: Throwable?) = error(tag, message, error)

    @JvmStatic
    fun error(tag: String, message: String?, error: Throwable?) {
        val attributes = withGlobals(null)
        // message.toString() turns a null message into the text "null".
        adapters.forEach { it.error(tag, message.toString(), error, attributes) }
    }

    @JvmStatic
    fun e(tag: String, message: String?, error: Throwable?) = error(tag, message, error)

    @JvmStatic
    fun e(source: Any, message: String?, error: Throwable?) = error(ClassNames.getClassTag(source), message, error)

    @JvmStatic
    fun logError(tag: String, message: String?, error: Throwable?) = error(tag, message, error)

    @JvmStatic
    fun logMessage(tag: String, message: String?, error: Throwable?) = error(tag, message, error)

    @JvmStatic
    fun d(tag: String, message: String) = log(LogLevel.DEBUG, tag, message, null)

    /**
     * The throwable is appended to the text through its toString rather than passed as an error,
     * e.g. "fetch failed: java.io.IOException: timeout".
     */
    @JvmStatic
    fun d(tag: String, message: String, error: Throwable?) =
        log(LogLevel.DEBUG, tag, if (error == null) message else "$message: $error", null)

    /**
     * The lambda is evaluated on every call, whatever the adapters do with debug lines.
     */
    @JvmStatic
    fun d(tag: String, message: () -> String) = d(tag, message())

    @JvmStatic
    fun i(tag: String, message: String) = log(LogLevel.INFO, tag, message, null)

    @JvmStatic
    fun i(source: Any, message: () -> String) = i(ClassNames.getClassTag(source), message())

    @JvmStatic
    fun w(tag: String, message: String) = log(LogLevel.WARN, tag, message, null)

    @JvmStatic
    fun w(source: Class<*>, message: String) = w(source.simpleName, message)

    @JvmStatic
    fun logDeprecatedCall(name: String) = w("Glia", "Deprecated method called: $name")

    private fun withGlobals(params: Map<String, String>?): Map<String, String>? = synchronized(Logger::class.java) {
        // On equal keys the params win over the globals, since the right side of + overrides. With
        // no globals the params come back unchanged, possibly null.
        if (globalAttributes.isEmpty()) params else globalAttributes + params.orEmpty()
    }
}
