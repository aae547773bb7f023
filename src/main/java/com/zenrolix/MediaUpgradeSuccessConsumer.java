/*
 * Runs after a media upgrade state is posted successfully, computing the client's class tag and a
 * success message that names the media kind; the Result it receives is not inspected.
 */
package com.zenrolix;

import io.reactivex.rxjava3.functions.Consumer;

import retrofit2.adapter.rxjava3.Result;

public final class MediaUpgradeSuccessConsumer implements Consumer<Result> {
    public final EngagementController client;
    /**
     * The media kind the post was about, used only in the message text.
     */
    public final MediaRequest.MediaKind upgradeState;

    public MediaUpgradeSuccessConsumer(EngagementController client, MediaRequest.MediaKind upgradeState) {
        this.client = client;
        this.upgradeState = upgradeState;
    }

    @Override // io.reactivex.rxjava3.functions.Consumer
    public final void accept(Result it) {
        ClassNames.getClassTag(this.client);
        String message = "Post Media Upgrade State with " + this.upgradeState + " successful";
    }
}
