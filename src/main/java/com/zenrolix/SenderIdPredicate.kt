/*
 * Accepts JSON events whose sender object carries an id equal to the given senderId.
 */
package com.zenrolix

import io.reactivex.rxjava3.functions.Predicate
import org.json.JSONObject

class SenderIdPredicate(private val senderId: String) : Predicate<JSONObject> {
    override fun test(event: JSONObject): Boolean {
        return event.optJSONObject("sender")?.optString("id") == senderId
    }
}
