/*
 * Lets through only JSON events whose engagement_id string equals the id given at construction.
 */
package com.zenrolix

import io.reactivex.rxjava3.functions.Predicate
import org.json.JSONObject

internal class EngagementIdPredicate2(engagementId: String) : Predicate<Any> {
    private val engagementId = engagementId

    override fun test(t: Any): Boolean {
        // Any item that is not a JSONObject throws ClassCastException.
        val json = t as JSONObject
        return json.optString("engagement_id") == engagementId
    }

}
