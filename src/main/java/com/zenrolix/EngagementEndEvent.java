/*
 * Names the engagement-end event and declares Unit as its payload type, so the event carries no
 * data beyond the fact that it happened.
 */
package com.zenrolix;

import androidx.annotation.NonNull;

import com.zenrolix.androidsdk.Engagement;

import kotlin.Unit;

public class EngagementEndEvent implements Engagement.EngagementEvent<Unit> {
    @NonNull
    @Override
    public String getName() {
        return "engagement-end";
    }

    @NonNull
    @Override
    public Class<Unit> getType() {
        return Unit.class;
    }
}
