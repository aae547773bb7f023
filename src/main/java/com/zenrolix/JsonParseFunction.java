/*
 * Converts a JSONObject into an EngagementStateSnapshot by turning it back into text and parsing
 * that text with the Gson instance shared through RetrofitFactory.
 */
package com.zenrolix;

import io.reactivex.rxjava3.functions.Function;

import org.json.JSONObject;

public final class JsonParseFunction implements Function {
    public static final JsonParseFunction instance = new JsonParseFunction();

    @Override
    public final Object apply(Object json) {
        JSONObject jsonObject = (JSONObject) json;
        RetrofitFactory.Companion companion = RetrofitFactory.Companion;
        String inputJson = jsonObject.toString();
        companion.getClass();
        return RetrofitFactory.gson.fromJson(inputJson, com.zenrolix.EngagementStateSnapshot.class);
    }
}
