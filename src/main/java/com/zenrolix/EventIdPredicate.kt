package com.zenrolix

import io.reactivex.rxjava3.functions.Predicate
import org.json.JSONObject

/** Keeps the socket events of one type; pairs with [EventJsonExtractor]. */
internal class EventIdPredicate(private val type: ChatState.ChatEvent) : Predicate<JSONObject> {
    override fun test(event: JSONObject): Boolean = type.matches(event)
}
