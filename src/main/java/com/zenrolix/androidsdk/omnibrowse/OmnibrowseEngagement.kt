package com.zenrolix.androidsdk.omnibrowse

import com.zenrolix.EngagementInternal
import com.zenrolix.EventMarker
import com.zenrolix.EngagementBase
import com.zenrolix.androidsdk.internal.SdkComponents

/**
 * Adds no behaviour beyond EngagementBase; all three constructor arguments pass straight through to
 * it.
 */
class OmnibrowseEngagement(engagement: EngagementInternal, environment: EventMarker, apiDeps: SdkComponents)
    : EngagementBase(engagement, environment, apiDeps) {

    override fun toString(): String {
        return "OmnibrowseEngagement() ${super.toString()}"
    }
}
