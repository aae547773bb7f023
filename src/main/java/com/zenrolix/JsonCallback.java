package com.zenrolix;

import org.json.JSONObject;

/**
 * Callback that receives a JSON payload.
 *
 */
public interface JsonCallback {
    /**
     * The result may be null; observeJson replaces null with an empty object.
     */
    void onResult(JSONObject result);
}
