/*
 * Rx filter that passes JSON items whose engagement_id equals the given id; a missing key makes
 * getString throw.
 */
package com.zenrolix

import io.reactivex.rxjava3.functions.Predicate
import org.json.JSONObject

internal class EngagementIdPredicate(val engagementId: String) : Predicate<Any> {
    override fun test(t: Any): Boolean {
        return engagementId == (t as JSONObject).getString("engagement_id")
    }
}
