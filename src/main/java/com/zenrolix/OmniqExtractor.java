/*
 * RxJava mapping function that returns the "omniq" child object of a JSONObject; a missing or
 * non-object value throws JSONException.
 */
package com.zenrolix;

public final class OmniqExtractor implements io.reactivex.rxjava3.functions.Function {
    public static final OmniqExtractor INSTANCE = new OmniqExtractor();

    @Override
    public final Object apply(Object obj) throws org.json.JSONException {
        org.json.JSONObject json = (org.json.JSONObject) obj;


        return json.getJSONObject("omniq");
    }
}
