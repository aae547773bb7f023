/*
 * Shared stateless RxJava step that turns a queue JSON object into a Queue. The object is printed
 * to text and parsed again by the shared Gson instance.
 */
package com.zenrolix;

import androidx.annotation.NonNull;

import com.zenrolix.androidsdk.queuing.Queue;

import io.reactivex.rxjava3.functions.Function;

import org.json.JSONObject;

public final class JsonToQueueMapper implements Function<JSONObject, Queue> {
    public static final JsonToQueueMapper instance = new JsonToQueueMapper();

    @Override
    public final Queue apply(@NonNull JSONObject queueJson) {
        return RetrofitFactory.gson.fromJson(queueJson.toString(), Queue.class);
    }
}
