/*
 * Adapts an engagement into a read-only EngagementState by reading five values once, at
 * construction. Being a data class, two states compare equal when all five values match.
 */
package com.zenrolix

import com.zenrolix.androidsdk.Engagement
import com.zenrolix.androidsdk.Operator
import com.zenrolix.androidsdk.engagement.Capabilities
import com.zenrolix.androidsdk.engagement.EngagementState

data class EngagementStateInternal(private val id: String,
        private val operator: Operator, private val visitorStatus: EngagementState.VisitorStatus,
        private val capabilities: Capabilities, private val actionOnEnd: Engagement.ActionOnEnd):
    EngagementState {
    /**
     * Maps status to the visitor status and onEnd to the action on end.
     */
    constructor(engagement: EngagementInternal): this(engagement.engagementId, engagement.operator, engagement.status,
        engagement.capabilities, engagement.onEnd)
    override fun getId() = id
    override fun getActionOnEnd() = actionOnEnd
    override fun getOperator() = operator
    override fun getVisitorStatus() = visitorStatus
    override fun getCapabilities() = capabilities
}
