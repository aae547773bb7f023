/*
 * Builds a lookup from a Twilio Call.CallQualityWarning ordinal to a small case number:
 * WARN_HIGH_RTT is 1, WARN_HIGH_JITTER is 2, WARN_HIGH_PACKET_LOSS is 3, and any other warning
 * reads 0.
 */
package com.zenrolix;

import com.twilio.voice.Call;

public abstract class CallQualityWarningSwitchMap {
    // Maps enum ordinals to switch case indices.
    public static final int[] $SwitchMap$com$twilio$voice$Call$CallQualityWarning;

    static {
        // The array is sized to the enum's full length, so every ordinal indexes within bounds,
        // and slots that are never set stay 0.
        int[] ordinals = new int[Call.CallQualityWarning.values().length];
        // Each assignment has its own try, so a constant missing from the runtime enum
        // (NoSuchFieldError) skips only that entry.
        try {
            ordinals[Call.CallQualityWarning.WARN_HIGH_RTT.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinals[Call.CallQualityWarning.WARN_HIGH_JITTER.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinals[Call.CallQualityWarning.WARN_HIGH_PACKET_LOSS.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        $SwitchMap$com$twilio$voice$Call$CallQualityWarning = ordinals;
    }
}
