/*
 * Shared RxJava mapping step that returns the nested "engagement" object. A missing or non-object
 * key throws JSONException, which fails the stream.
 */
package com.zenrolix;

import androidx.annotation.NonNull;

import io.reactivex.rxjava3.functions.Function;

import org.json.JSONObject;

public final class EngagementExtractor implements Function<JSONObject, JSONObject> {
    public static final EngagementExtractor instance = new EngagementExtractor();

    @Override
    public final JSONObject apply(@NonNull JSONObject response) throws org.json.JSONException {
        return response.getJSONObject("engagement");
    }
}
