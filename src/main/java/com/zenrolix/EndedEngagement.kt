package com.zenrolix

import com.zenrolix.androidsdk.Engagement
import com.zenrolix.androidsdk.engagement.EngagementState
import com.google.gson.annotations.SerializedName

/**
 * Represents an engagement that has been concluded for a specific site.
 *
 * @property id The unique identifier for the engagement.
 * @property endReason The reason why the engagement was concluded.
 * @property siteId The identifier for the site associated with this engagement.
 */
internal data class EndedEngagement(
    @SerializedName("id")
    val id: String,
    @SerializedName("platform")
    private val platform: String,
    @SerializedName("site_id")
    private val siteId: String,
    @SerializedName("end_reason")
    private val endReason: PushEngagement.EndReason?,
    @SerializedName("on_end")
    private val actionOnEnd: Engagement.ActionOnEnd = Engagement.ActionOnEnd.UNKNOWN,
    @SerializedName("status")
    private val status: EngagementState.VisitorStatus? = null,
    @SerializedName("capabilities")
    private val capabilities: TextCapabilities? = null
    ) {
        /**
         * Recoverable unless the end reason is AUTH, or the visitor was transferring while
         * capabilities report text. Null capabilities do not count as text, so a transfer without
         * them stays recoverable.
         */
        val isRecoverable: Boolean
            get() = endReason != PushEngagement.EndReason.AUTH &&
                    (status != EngagementState.VisitorStatus.TRANSFERRING || capabilities?.isText() != true)

        /**
         * Matches only the site id from the payload.
         */
        fun isForSite(siteId: String): Boolean = this.siteId == siteId
}
