package com.zenrolix

import org.json.JSONObject

/** The live observation stream state sent to the operator's side as "liveobservation-video-state". */
enum class StreamingState(private val value: String) {
    ONGOING("ongoing"),
    PAUSED("paused"),
    APP_IN_BACKGROUND("app_in_background");

    fun asPayload(): JSONObject = JSONObject().put("state", value)
}
