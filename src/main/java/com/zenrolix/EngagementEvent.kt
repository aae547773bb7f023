package com.zenrolix

import com.zenrolix.androidsdk.Glia
import com.zenrolix.androidsdk.omnicore.OmnicoreEngagement

/**
 * Pairs the "omnicore-engagement" event name with its OmnicoreEngagement payload type.
 */
class EngagementEvent : Glia.OmnicoreEvent<OmnicoreEngagement> {
    override val name: String = "omnicore-engagement"
    override val type: Class<OmnicoreEngagement> = OmnicoreEngagement::class.java
}
