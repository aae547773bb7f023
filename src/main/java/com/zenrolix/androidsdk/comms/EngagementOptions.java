package com.zenrolix.androidsdk.comms;

import androidx.annotation.Nullable;

public class EngagementOptions {

    /**
     * Describes if audio, video one-way or video two-way is enabled
     */
    @Nullable
    public final MediaDirection mediaDirection;

    /**
     * A null direction is accepted; the final field is set only here.
     */
    public EngagementOptions(@Nullable MediaDirection mediaDirection) {
        this.mediaDirection = mediaDirection;
    }
}
