/*
 * Unwraps the nested media_upgrade_request object from a payload; a missing or non-object field
 * throws JSONException, which RxJava turns into an error signal.
 */
package com.zenrolix;

import io.reactivex.rxjava3.functions.Function;

import org.json.JSONException;
import org.json.JSONObject;

public final class MediaUpgradeRequestExtractor implements Function<JSONObject, JSONObject> {
    public static final MediaUpgradeRequestExtractor instance = new MediaUpgradeRequestExtractor();

    public MediaUpgradeRequestExtractor() {}

    @Override
    public final JSONObject apply(JSONObject mediaUpgrade) throws JSONException {
        return mediaUpgrade.getJSONObject("media_upgrade_request");
    }
}
