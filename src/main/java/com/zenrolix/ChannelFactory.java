/*
 * Creates the engagement channel for an engagement from its event marker and SDK components.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.internal.SdkComponents;

public interface ChannelFactory {
    EngagementBase createChannel(EngagementInternal engagement, EventMarker eventPusher, SdkComponents engagementLifecycleListener);
}
