/*
 * Mapper that ignores the content of each emitted JSONObject and returns the WebViewMessenger
 * given at construction, so any JSON signal becomes that messenger.
 */
package com.zenrolix;

import io.reactivex.rxjava3.functions.Function;

import org.json.JSONObject;

public final class ReturnConstant implements Function {
    public final WebViewMessenger value;

    public ReturnConstant(WebViewMessenger webViewMessenger) {
        this.value = webViewMessenger;
    }

    @Override
    public final Object apply(Object obj) {
        JSONObject jSONObject = (JSONObject) obj;
        jSONObject.getClass();
        return this.value;
    }
}
