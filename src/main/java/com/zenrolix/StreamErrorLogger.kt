/*
 * Logs the failure of the interaction-state visitor stream under the collector's class tag, with
 * the cause attached.
 */
package com.zenrolix

import kotlinx.coroutines.flow.FlowCollector

internal class StreamErrorLogger(private val collector: FlowCollector<*>, private val cause: Throwable) {

    fun log() {

        Logger.error(
            collector.getClassTag(),
            "Interaction-state visitor stream failed; socket will not be established",
            cause
        )

    }
}
