package com.zenrolix;

import io.reactivex.rxjava3.functions.Function;

import org.json.JSONObject;

/**
 * Ignores each incoming JSON object and returns the WebViewMessenger given at construction,
 * turning a stream of JSON messages into a stream of that one messenger.
 */
public final class JsonValueFunction implements Function<JSONObject, WebViewMessenger> {
    public final WebViewMessenger value;

    public JsonValueFunction(WebViewMessenger webViewMessenger) {
        this.value = webViewMessenger;
    }

    @Override // io.reactivex.rxjava3.functions.Function
    public final WebViewMessenger apply(JSONObject it) {
        return this.value;
    }
}
