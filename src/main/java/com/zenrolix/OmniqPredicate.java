/*
 * Passes a JSON object when it has an "omniq" key, whatever that key's value; other objects are
 * filtered out.
 */
package com.zenrolix;

import io.reactivex.rxjava3.functions.Predicate;

import org.json.JSONObject;

public final class OmniqPredicate implements Predicate<JSONObject> {
    public static final OmniqPredicate INSTANCE = new OmniqPredicate();

    @Override
    public final boolean test(JSONObject json) {
        return json.has("omniq");
    }
}
