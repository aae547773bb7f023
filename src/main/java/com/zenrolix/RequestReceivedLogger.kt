/*
 * Logs an engagement-request-received telemetry event that carries the request id, and as an
 * RxJava Consumer it can be attached directly to a stream of requests.
 */
package com.zenrolix

import com.zenrolix.telemetry_lib.EventAttribute
import com.zenrolix.telemetry_lib.GliaLogger
import com.zenrolix.telemetry_lib.LogEvents

import io.reactivex.rxjava3.functions.Consumer

internal object RequestReceivedLogger : Consumer<EngagementRequestImpl> {

    /**
     * This is the attribute callback, which writes the request id into the event's map.
     */
    fun addRequestId(request: EngagementRequestImpl, map: MutableMap<Any, Any?>) {
        map[EventAttribute.RequestId] = request.requestId
    }

    fun logRequestReceived(request: EngagementRequestImpl) {
        GliaLogger.i(LogEvents.ENGAGEMENT_REQUEST_RECEIVED) { map -> addRequestId(request, map) }
    }

    override fun accept(t: EngagementRequestImpl) {
        logRequestReceived(t)
    }
}
