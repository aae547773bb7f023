package com.zenrolix

import android.content.Context
import android.os.Build
import java.util.function.Function
import com.zenrolix.androidsdk.GliaException
import com.zenrolix.androidsdk.RequestCallback
import com.zenrolix.telemetry_lib.GliaLogger
import com.zenrolix.telemetry_lib.GliaTelemetry
import com.zenrolix.telemetry_lib.GlobalAttribute
import com.zenrolix.telemetry_lib.LogEvents
import com.zenrolix.telemetry_lib.OtelConfig
import io.reactivex.rxjava3.disposables.CompositeDisposable
import java.util.HashMap
import java.util.function.Consumer

/**
 * A singleton object responsible for managing telemetry across the SDK.
 *
 * [TelemetryManager] provides centralized error logging and initializes telemetry.
 */
internal object TelemetryManager {

    /**
     * Global disposables container.
     */
    val disposables = CompositeDisposable()

    /**
     * Must be assigned before initTelemetry; otherwise initTelemetry returns without initializing
     * anything.
     */
    lateinit var appContext: Context

    /**
     * Returns a Consumer that logs an error if an exception occurs.
     */
    fun errorConsumer(logMessage: String?) = io.reactivex.rxjava3.functions.Consumer<Throwable> { error ->
        logError(logMessage, error)
    }

    /**
     * Logs the error and its stacktrace.
     */
    private fun logError(logMessage: String?, error: Throwable) {
        // Every error from errorConsumer is logged under the UNKNOWN event, whatever its source.
        GliaLogger.e(LogEvents.UNKNOWN, logMessage, error)
    }

    /**
     * Wraps an optional Consumer, logging the result as a info or warning (to telemetry)
     * before delegating the original result.
     */
    fun loggingConsumer(
        consumer: Consumer<GliaException?>?,
        event: LogEvents,
        errorMessage: String?,
        map: HashMap<*, *>?
    ) = Consumer<GliaException?> { e -> logResultMap(event, map, errorMessage, consumer, e) }

    /**
     * Wraps an optional Consumer, logging the result as a info or warning (to telemetry)
     * before delegating the original result.
     */
    fun loggingConsumer(
        consumer: Consumer<GliaException?>?,
        event: LogEvents,
        errorMessage: String?,
        fn: ((MutableMap<Any?, Any?>) -> Unit)?
    ) = Consumer<GliaException?> { e -> logResult(event, fn, errorMessage, consumer, e) }

    /**
     * Wraps an optional RequestCallback, logging the result as a info or warning (to telemetry)
     * before delegating the original result.
     */
    fun <T> loggingCallback(
        callback: RequestCallback<T>?,
        event: LogEvents,
        dataToMapFn: Function<T?, MutableMap<*, *>?>?
    ) = RequestCallback<T> { result: T?, error: GliaException? ->
        logCallbackResult(event, dataToMapFn, "Failed to sent engagement request", callback, result, error)
    }

    private fun logResult(
        event: LogEvents,
        fillAttributes: ((MutableMap<Any?, Any?>) -> Unit)?,
        errorMessage: String?,
        consumer: Consumer<GliaException?>?,
        exception: GliaException?,
    ) {
        val extraData = fillAttributes?.let { HashMap<Any?, Any?>().also(it) }
        if (exception == null) {
            // A null exception means success and is logged as info; any exception is logged as a
            // warning.
            GliaLogger.i(event, extraData = extraData)
        } else {
            GliaLogger.w(event, errorMessage, exception, extraData)
        }
        // The wrapped consumer runs after logging and gets the same value, null or exception, so a
        // throwing consumer cannot suppress the log entry.
        consumer?.accept(exception)
    }

    private fun logResultMap(
        event: LogEvents,
        extraData: Map<*, *>?,
        errorMessage: String?,
        consumer: Consumer<GliaException?>?,
        exception: GliaException?,
    ) {
        if (exception == null) {
            GliaLogger.i(event, null, extraData)
        } else {
            GliaLogger.w(event, errorMessage, exception, extraData)
        }
        consumer?.accept(exception)
    }

    private fun <T> logCallbackResult(
        event: LogEvents,
        dataToMapFn: Function<T?, MutableMap<*, *>?>?,
        errorMessage: String?,
        callback: RequestCallback<T>?,
        result: T?,
        error: GliaException?,
    ) {
        if (error == null) {
            // The map function gets the result on both paths, so it must handle whatever result
            // comes with an error.
            GliaLogger.i(event, extraData = dataToMapFn?.apply(result))
        } else {
            GliaLogger.w(event, errorMessage, error, dataToMapFn?.apply(result))
        }
        // The original callback is always invoked, after logging, with the unchanged result and
        // error.
        callback?.onResult(result, error)
    }

    /**
     * Initializes Telemetry on the SDK layer.
     */
    fun initTelemetry(
        endpointConfig: EndpointConfig?,
        siteId: String?
    ) {
        // Without a context, or when telemetry is not allowed, this returns and no global
        // attributes are set.
        if (!::appContext.isInitialized || !appContext.isTelemetryAllowed()) return

        // Falls back to a fixed collector endpoint when there is no config or it has no watchtower
        // URL.
        val watchtowerUrl = endpointConfig?.watchtowerUrl ?: "https://collector.example:4318"
        GliaTelemetry.init(OtelConfig(watchtowerUrl = watchtowerUrl, appContext = appContext))
        // The site ID attribute is set only for a non-null siteId.
        siteId?.let { GliaTelemetry.setGlobalAttribute(GlobalAttribute.SiteId, it) }
        GliaTelemetry.setGlobalAttribute(GlobalAttribute.SdkCoreVersion, "4.0.2")
    }

    /**
     * Telemetry requires API level 26 or higher and is enabled for non-debuggable builds
     * or for the listed sample app packages.
     */
    private fun Context.isTelemetryAllowed(): Boolean {
        // Checked first, so even the listed packages get no telemetry below API 26.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            Logger.i(this@TelemetryManager.getClassTag(),"Telemetry is disabled because device API level is ${Build.VERSION.SDK_INT}")
            return false
        }

        val packageName = this.packageName
        val allowedPackages = setOf(
            "com.zenrolix.core.testapp",
            "com.zenrolix.exampleapp",
            "com.zenrolix.cortexbanking",
            "com.zenrolix.ionic.exampleapp",
            "com.zenrolix.flutter.exampleapp",
            "com.zenrolix.reactnative.exampleapp"
        )
        // Prefix match, so "com.zenrolix.exampleapp.debug" also qualifies. Any other package qualifies
        // only when isDebuggable is false.
        return allowedPackages.any { packageName.startsWith(it) } || !DebugUtils.isDebuggable(this)
    }
}
