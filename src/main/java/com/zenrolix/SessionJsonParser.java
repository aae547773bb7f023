/*
 * Parses each JSON object into a ConferenceEvent with the shared Gson instance.
 */
package com.zenrolix;

import io.reactivex.rxjava3.functions.Function;

import org.json.JSONObject;

public final class SessionJsonParser implements Function {
    public static final SessionJsonParser INSTANCE = new SessionJsonParser();

    public SessionJsonParser() {
    }

    @Override
    public final Object apply(Object p0) {
        JSONObject json = (JSONObject) p0;
        // The object is passed to Gson as a string, and keys with no matching field are ignored.
        return (ConferenceEvent) RetrofitFactory.gson.fromJson(json.toString(), ConferenceEvent.class);
    }
}
