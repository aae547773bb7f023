/*
 * Logs a warning when posting a media upgrade state fails, tagged with the client's class tag and
 * naming the media kind and the error message.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.LogLevel;

import io.reactivex.rxjava3.functions.Consumer;

public final class MediaUpgradeFailureConsumer implements Consumer<Throwable> {
    public final EngagementController client;
    public final MediaRequest.MediaKind upgradeState;

    public MediaUpgradeFailureConsumer(EngagementController client, MediaRequest.MediaKind upgradeState) {
        this.client = client;
        this.upgradeState = upgradeState;
    }

    @Override // io.reactivex.rxjava3.functions.Consumer
    public final void accept(Throwable t) {
        String tag = ClassNames.getClassTag(this.client);
        // Example: a kind that prints as AUDIO and an error message of timeout give "Post Media
        // Upgrade State with AUDIO failed with: timeout".
        String message = "Post Media Upgrade State with " + this.upgradeState + " failed with: " + t.getMessage();
        Logger.instance.log(LogLevel.WARN, tag, message, null);
    }
}
