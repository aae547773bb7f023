/*
 * Turns each JSON object into a ReadyMessage through the shared Gson instance. A single instance
 * is reused.
 */
package com.zenrolix;

import io.reactivex.rxjava3.functions.Function;

import org.json.JSONObject;

public final class ConferenceJsonParser implements Function {
    public static final ConferenceJsonParser INSTANCE;

    public ConferenceJsonParser() {
    }

    @Override
    public final Object apply(Object p0) {
        JSONObject json = (JSONObject) p0;
        // Gson parses the object's string form, so keys with no matching field are ignored.
        return RetrofitFactory.gson.fromJson(json.toString(), ReadyMessage.class);
    }

    static {
        INSTANCE = new ConferenceJsonParser();
    }
}
