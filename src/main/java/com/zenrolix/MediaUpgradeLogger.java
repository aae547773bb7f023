/*
 * Shared consumer that records each received media upgrade offer as an info-level
 * MEDIA_UPGRADE_REQUEST_RECEIVED telemetry event. The event has no message, only the attributes
 * built by the offer itself.
 */
package com.zenrolix;

import androidx.annotation.NonNull;

import com.zenrolix.telemetry_lib.GliaLogger;
import com.zenrolix.telemetry_lib.LogEvents;

import io.reactivex.rxjava3.functions.Consumer;

public final class MediaUpgradeLogger implements Consumer<MediaUpgradeOfferImpl> {
    public static final MediaUpgradeLogger instance = new MediaUpgradeLogger();

    @Override
    public final void accept(@NonNull MediaUpgradeOfferImpl offer) {
        GliaLogger.i(
            LogEvents.MEDIA_UPGRADE_REQUEST_RECEIVED,
            null,
            offer.buildEventAttributes()
        );
    }
}
