package com.zenrolix.androidsdk.omnibrowse

import com.zenrolix.EngagementInternal
import com.zenrolix.EventMarker
import com.zenrolix.ScheduledTask
import com.zenrolix.androidsdk.internal.SdkComponents

/**
 * Adds no behaviour beyond ScheduledTask; all three constructor arguments pass straight through to
 * it.
 */
class OmnibrowseEngagement(engagement: EngagementInternal, environment: EventMarker, apiDeps: SdkComponents)
    : ScheduledTask(engagement, environment, apiDeps) {

    override fun toString(): String {
        return "OmnibrowseEngagement() ${super.toString()}"
    }
}
