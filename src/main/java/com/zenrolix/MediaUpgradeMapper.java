/*
 * RxJava step that wraps each incoming media request body in a new MediaUpgradeOfferImpl. Every
 * offer created by one mapper is bound to the same stored MediaManager.
 */
package com.zenrolix;

import androidx.annotation.NonNull;

import io.reactivex.rxjava3.functions.Function;

public final class MediaUpgradeMapper implements Function<MediaRequestBody, MediaUpgradeOfferImpl> {

    public final MediaManager mediaManager;

    public MediaUpgradeMapper(MediaManager mediaManager) {
        this.mediaManager = mediaManager;
    }

    @Override
    public final MediaUpgradeOfferImpl apply(@NonNull MediaRequestBody it) {
        return new MediaUpgradeOfferImpl(it, mediaManager);
    }
}
