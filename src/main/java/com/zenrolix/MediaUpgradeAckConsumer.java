/*
 * Acknowledges a media upgrade request: for each WebViewMessenger it receives, it sends the
 * comms:media_upgrade_request:ack message about the stored upgrade.
 */
package com.zenrolix;

import io.reactivex.rxjava3.functions.Consumer;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

import org.json.JSONObject;

public final class MediaUpgradeAckConsumer implements Consumer {
    public final MediaRequestBody mediaUpgrade;

    public MediaUpgradeAckConsumer(MediaRequestBody mediaUpgrade) {
        this.mediaUpgrade = mediaUpgrade;
    }

    @Override
    public final void accept(Object o) {
        WebViewMessenger it = (WebViewMessenger) o;
        // The payload is a JSON object with the single key id, whose value comes from
        // mediaUpgrade.getVisitorId().
        it.sendMessage("comms:media_upgrade_request:ack", new JSONObject(MapsKt.mapOf(TuplesKt.to("id", this.mediaUpgrade.getVisitorId()))), null);
    }
}
