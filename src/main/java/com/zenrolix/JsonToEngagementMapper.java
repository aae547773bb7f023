/*
 * Shared stateless RxJava step that parses a JSON object into a ChatMessageResponse. It prints the
 * object to a string and reads that string with the shared Gson instance.
 */
package com.zenrolix;

import androidx.annotation.NonNull;

import io.reactivex.rxjava3.functions.Function;

import org.json.JSONObject;

public final class JsonToEngagementMapper implements Function<JSONObject, ChatMessageResponse> {
    public static final JsonToEngagementMapper instance = new JsonToEngagementMapper();

    @Override
    public final ChatMessageResponse apply(@NonNull JSONObject chatMessageEngagement) {
        return RetrofitFactory.gson.fromJson(chatMessageEngagement.toString(), ChatMessageResponse.class);
    }
}
