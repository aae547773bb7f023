/*
 * Carries an offer to change media, made of an id and the requested audio and video directions.
 * Subclasses define how the offer is accepted or declined, and each takes a Consumer of
 * GliaException for errors.
 */
package com.zenrolix.androidsdk.comms;

import com.zenrolix.androidsdk.GliaException;

import java.util.function.Consumer;

public abstract class MediaUpgradeOffer {

    public final String id;
    public final MediaDirection audio;
    public final MediaDirection video;

    public MediaUpgradeOffer(String id, MediaDirection audio,
                                MediaDirection video) {
        this.id = id;
        this.audio = audio;
        this.video = video;
    }

    public abstract void accept(Consumer<GliaException> onError);

    public abstract void decline(Consumer<GliaException> onError);
}
