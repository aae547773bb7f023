/*
 * Describes a media event by the fixed name "media-upgrade-offer-event" and by MediaUpgradeOffer,
 * the class its payload is typed as.
 */
package com.zenrolix;

import androidx.annotation.NonNull;

import com.zenrolix.androidsdk.comms.Media;
import com.zenrolix.androidsdk.comms.MediaUpgradeOffer;

public class MediaUpgradeOfferEvent implements Media.MediaEvent<MediaUpgradeOffer> {
    @NonNull
    @Override
    public String getName() {
        return "media-upgrade-offer-event";
    }

    @NonNull
    @Override
    public Class<MediaUpgradeOffer> getType() {
        return MediaUpgradeOffer.class;
    }
}
