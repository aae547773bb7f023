/*
 * Consumes a pair of a web-view messenger and a text, and sends the text as a chat message preview
 * update tagged with the current session's engagement id.
 */
package com.zenrolix;

import io.reactivex.rxjava3.functions.Consumer;

import kotlin.Pair;

import org.json.JSONException;
import org.json.JSONObject;

public final class ChatPreviewSender implements Consumer {
    public final FlagsService provider;
    public final ConferenceSession session;

    public ChatPreviewSender(FlagsService provider, ConferenceSession session) {
        this.provider = provider;
        this.session = session;
    }

    @Override
    public final void accept(Object o) throws JSONException {
        // The pair's first element must be the messenger and its second the text; any other order
        // fails the casts with ClassCastException.
        Pair messengerAndText = (Pair) o;
        WebViewMessenger messenger = (WebViewMessenger) messengerAndText.getFirst();
        String text = (String) messengerAndText.getSecond();
        JSONObject payload = new JSONObject();
        payload.put("engagement_id", this.session.getEngagementId());
        payload.put("content", text);
        messenger.sendMessage("engagement:chat_message:preview_update", payload, null);
    }
}
