/*
 * Reads the boolean typing field of a JSON message and gives false when the field is absent or
 * cannot be read as a boolean.
 */
package com.zenrolix;

import io.reactivex.rxjava3.functions.Function;

import org.json.JSONObject;

public final class TypingIndicatorParser implements Function {
    public static final TypingIndicatorParser INSTANCE = new TypingIndicatorParser();

    @Override
    public final Object apply(Object jsonObject) {
        return Boolean.valueOf(((JSONObject) jsonObject).optBoolean("typing", false));
    }
}
