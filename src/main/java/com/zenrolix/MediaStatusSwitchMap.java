/*
 * Builds a lookup from a Media.Status ordinal to a case number: DISCONNECTED is 1, PAUSED is 2,
 * PLAYING is 3, and any other status reads 0.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.comms.Media;

public abstract class MediaStatusSwitchMap {
    // Maps enum ordinals to switch case indices.
    public static final int[] $SwitchMap$com$glia$androidsdk$comms$Media$Status;

    static {
        int[] ordinals = new int[Media.Status.values().length];
        // Separate try blocks mean a constant absent at runtime (NoSuchFieldError) drops only its
        // own entry, which is left at 0.
        try {
            ordinals[Media.Status.DISCONNECTED.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinals[Media.Status.PAUSED.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinals[Media.Status.PLAYING.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        $SwitchMap$com$glia$androidsdk$comms$Media$Status = ordinals;
    }
}
