package com.zenrolix;

import androidx.annotation.NonNull;

import com.zenrolix.androidsdk.EngagementRequest;

/**
 * Names the engagement-request-outcome event and declares EngagementRequest.Outcome as its payload
 * type, so listeners for it receive Outcome values.
 */
public class EngagementRequestOutcomeEvent implements EngagementRequest.EngagementRequestEvent<EngagementRequest.Outcome> {

    @NonNull
    @Override
    public String getName() {
        return "engagement-request-outcome";
    }

    @NonNull
    @Override
    public Class<EngagementRequest.Outcome> getType() {
        return EngagementRequest.Outcome.class;
    }
}
