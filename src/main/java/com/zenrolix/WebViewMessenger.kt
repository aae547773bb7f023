package com.zenrolix

import org.json.JSONArray
import org.json.JSONObject

/**
 * A joined engagement channel that carries the media side's messages (cobrowse, live observation,
 * media upgrade acks). Events are observed as in [BaseJsBridge]; [sendMessage] pushes an event,
 * naming the receiving parties when targets are given.
 */
open class WebViewMessenger(@JvmField val session: EngagementChannel) : BaseJsBridge(session) {

    fun sendMessage(event: String, payload: JSONObject, targets: JSONArray?) {
        // The caller's payload is left as it is; the targets go into a copy.
        session.send(event, if (targets == null) payload else JSONObject(payload.toString()).put("targets", targets))
    }
}
