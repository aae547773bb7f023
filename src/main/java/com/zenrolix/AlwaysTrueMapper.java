/*
 * Maps any JSON object, whatever it holds, to Boolean.TRUE; the mapper keeps no state, so one
 * static INSTANCE can be shared.
 */
package com.zenrolix;

import io.reactivex.rxjava3.functions.Function;

import org.json.JSONObject;

public final class AlwaysTrueMapper implements Function<JSONObject, Boolean> {
    public static final AlwaysTrueMapper INSTANCE = new AlwaysTrueMapper();

    @Override
    public final Boolean apply(JSONObject jSONObject) {
        return Boolean.TRUE;
    }
}
