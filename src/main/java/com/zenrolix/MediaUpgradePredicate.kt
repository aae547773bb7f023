/*
 * Matches socket events whose event_type is the media upgrade request. optString yields an empty
 * string when the key is missing, so such events fail.
 */
package com.zenrolix

import io.reactivex.rxjava3.functions.Predicate
import org.json.JSONObject

internal object MediaUpgradePredicate : Predicate<JSONObject> {
    private const val MEDIA_UPGRADE_REQUEST_EVENT_TYPE = "engagement.media_upgrade_request"

    override fun test(jsonElement: JSONObject): Boolean {
        val eventType = jsonElement.optString("event_type")

        return MEDIA_UPGRADE_REQUEST_EVENT_TYPE == eventType
    }
}
