/*
 * Serializes any object to JSON text with one shared Gson instance, then parses that text into an
 * org.json JSONObject.
 */
package com.zenrolix;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonConverter {
    public static final Gson gson = new Gson();

    public static JSONObject toJsonObject(Object object) {
        try {
            return new JSONObject(gson.toJson(object));
        } catch (JSONException e) {
            // Reached when the JSON is not an object. For example, a null input becomes the text
            // "null", which JSONObject rejects. The RuntimeException carries no message or cause.
            throw new RuntimeException();
        }
    }
}
