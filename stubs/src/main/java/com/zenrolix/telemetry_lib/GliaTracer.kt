// Replacement of the maker's telemetry library (no registry serves it), written from the SDK's
// calls: spans. A span keeps its start time, attributes, events and error until it ends; then
// it goes to android.util.Log as one line with the global attributes (see GliaTelemetry).
package com.zenrolix.telemetry_lib

import android.util.Log
import java.util.function.Consumer

object GliaTracer {

    @JvmStatic
    fun startSpan(event: LogEvents): SpanWrapper = SpanWrapper(event, emptyMap())

    @JvmStatic
    fun startSpan(event: LogEvents, attributes: Consumer<MutableMap<EventAttribute, String?>>): SpanWrapper =
        SpanWrapper(event, LinkedHashMap<EventAttribute, String?>().also(attributes::accept))

    @JvmStatic
    fun startSpan(event: LogEvents, attributes: (MutableMap<EventAttribute, String?>) -> Unit): SpanWrapper =
        SpanWrapper(event, LinkedHashMap<EventAttribute, String?>().also(attributes))

    /** One timed operation; after [end] it records nothing more. */
    class SpanWrapper internal constructor(
        private val event: LogEvents,
        private val attributes: Map<EventAttribute, String?>,
    ) {
        private val startMillis = System.currentTimeMillis()
        private val events = mutableListOf<String>()
        private var error: Throwable? = null
        private var ended = false

        @Synchronized
        fun isRecording(): Boolean = !ended

        /** Marks the span failed with [error]; a null error leaves it successful. */
        @Synchronized
        fun setError(error: Throwable?): SpanWrapper {
            if (!ended && error != null) this.error = error
            return this
        }

        @Synchronized
        fun addEvent(event: LogEvents, attribute: EventAttribute, value: String) {
            if (ended) return
            val offset = System.currentTimeMillis() - startMillis
            events.add("${event.name} {$attribute=$value} at +${offset}ms")
        }

        @Synchronized
        fun end() {
            if (ended) return
            ended = true
            val outcome = error?.let { "failed: $it" } ?: "ok"
            val message = "span ended after ${System.currentTimeMillis() - startMillis}ms, $outcome, events=$events"
            Log.d(GliaTelemetry.TAG, GliaTelemetry.describe(event, message, attributes), error)
        }
    }
}
