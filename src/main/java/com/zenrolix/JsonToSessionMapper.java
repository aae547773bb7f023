/*
 * Shared stateless RxJava step that converts a JSON object into a ScanResultResponse. It prints
 * the object as text and parses it with the shared Gson instance.
 */
package com.zenrolix;

import androidx.annotation.NonNull;

import io.reactivex.rxjava3.functions.Function;

import org.json.JSONObject;

public final class JsonToSessionMapper implements Function<JSONObject, ScanResultResponse> {
    public static final JsonToSessionMapper instance = new JsonToSessionMapper();

    @Override
    public final ScanResultResponse apply(@NonNull JSONObject scanResult) {
        return RetrofitFactory.gson.fromJson(scanResult.toString(), ScanResultResponse.class);
    }
}
