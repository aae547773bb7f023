/*
 * Converts a JSON object into a MediaRequestBody by serializing it to text and letting the shared
 * Gson instance bind the fields.
 */
package com.zenrolix;

import io.reactivex.rxjava3.functions.Function;

import org.json.JSONObject;

public final class MediaRequestBodyParser implements Function<JSONObject, MediaRequestBody> {

    public static final MediaRequestBodyParser instance = new MediaRequestBodyParser();

    @Override
    public MediaRequestBody apply(JSONObject jsonObject) {
        return RetrofitFactory.gson
            .fromJson(jsonObject.toString(), MediaRequestBody.class);
    }
}
