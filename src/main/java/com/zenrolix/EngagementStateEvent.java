/*
 * Describes the engagement-state event: the name it is published under and the EngagementState
 * class its payloads are read as.
 */
package com.zenrolix;

import androidx.annotation.NonNull;

import com.zenrolix.androidsdk.Engagement;
import com.zenrolix.androidsdk.engagement.EngagementState;

public class EngagementStateEvent implements Engagement.EngagementEvent<EngagementState> {
    @NonNull @Override public String getName() { return "engagement_state_update"; }
    @NonNull @Override public Class<EngagementState> getType() { return EngagementState.class; }
}
