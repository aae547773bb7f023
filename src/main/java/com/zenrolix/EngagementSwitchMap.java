/*
 * Maps each EngagementState.VisitorStatus ordinal to a switch index: TRANSFERRING gets 1, and
 * every other status keeps the default 0.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.engagement.EngagementState;

public abstract class EngagementSwitchMap {
    public static final int[] $SwitchMap$com$glia$androidsdk$engagement$EngagementState$VisitorStatus = new int[EngagementState.VisitorStatus.values().length];

    static {
        // If TRANSFERRING is absent at runtime, the NoSuchFieldError is swallowed and the table
        // stays all zeros.
        try {
            $SwitchMap$com$glia$androidsdk$engagement$EngagementState$VisitorStatus[EngagementState.VisitorStatus.TRANSFERRING.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
    }
}
