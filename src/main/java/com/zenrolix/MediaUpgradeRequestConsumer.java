/*
 * Logs each incoming media upgrade offer at INFO level under the "Glia:MediaManager" tag, with the
 * offer's describe() text appended to a fixed prefix; it has no other effect.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.LogLevel;

import io.reactivex.rxjava3.functions.Consumer;

public final class MediaUpgradeRequestConsumer implements Consumer {
    public static final MediaUpgradeRequestConsumer instance = new MediaUpgradeRequestConsumer();

    public static void logUpgradeRequest(MediaUpgradeOfferImpl upgrade) {
        upgrade.getClass();
        String msg = "Media upgrade request received:" + upgrade.describe();
        msg.getClass();
        Logger.instance.log(LogLevel.INFO, "Glia:MediaManager", msg, null);
    }

    @Override
    public final void accept(Object obj) {
        MediaUpgradeOfferImpl upgrade = (MediaUpgradeOfferImpl) obj;
        logUpgradeRequest(upgrade);
    }
}
