/*
 * Answers a WebView capabilities request by sending the task's permissions, built with the
 * video-call flag, as a "capabilities:response" message.
 */
package com.zenrolix;

import io.reactivex.rxjava3.functions.Consumer;

import org.json.JSONException;
import org.json.JSONObject;

public final class CapabilitiesResponseConsumer implements Consumer {
    public final WebViewMessenger messenger;
    public final EngagementBase task;
    public final boolean isVideoCallEnabled;

    public CapabilitiesResponseConsumer(WebViewMessenger messenger, EngagementBase task, boolean isVideoCallEnabled) {
        this.messenger = messenger;
        this.task = task;
        this.isVideoCallEnabled = isVideoCallEnabled;
    }

    @Override
    public final void accept(Object p0) throws JSONException {
        this.messenger.sendMessage("capabilities:response",
                new JSONObject(RetrofitFactory.gson.toJson(Permissions.create(this.task.getContext(),
                        Boolean.valueOf(this.isVideoCallEnabled)))),
                null);
    }
}
