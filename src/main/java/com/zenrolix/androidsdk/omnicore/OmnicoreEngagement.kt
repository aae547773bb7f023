package com.zenrolix.androidsdk.omnicore

import com.zenrolix.EngagementInternal
import com.zenrolix.EventMarker
import com.zenrolix.EngagementBase
import com.zenrolix.androidsdk.internal.SdkComponents

/**
 * Adds no behaviour beyond EngagementBase; all three constructor arguments pass straight through to
 * it.
 */
class OmnicoreEngagement(
    engagement: EngagementInternal,
    env: EventMarker,
    apiDeps: SdkComponents
) : EngagementBase(engagement, env, apiDeps) {

    override fun toString(): String {
        return "OmnicoreEngagement() ${super.toString()}"
    }
}
