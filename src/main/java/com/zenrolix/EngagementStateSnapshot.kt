/*
 * Holds a Gson-deserialized snapshot of requests, engagements and ended engagements. Its lookups
 * narrow these lists to one site or one request, and each list defaults to empty.
 */
package com.zenrolix

import com.zenrolix.androidsdk.EngagementRequest
import com.google.gson.annotations.SerializedName
import java.util.Optional

internal data class EngagementStateSnapshot(
    @SerializedName("requests")
    val requests: List<EngagementInfo> = listOf(),
    @SerializedName("engagements")
    private val engagements: List<EngagementInternal> = listOf(),
    @SerializedName("ended_engagements")
    private val endedEngagements: List<EndedEngagement> = listOf()
) {
    fun filterEndedEngagements(siteId: String): List<EndedEngagement> =
        endedEngagements.filter { it.isForSite(siteId) }

    fun filterEngagements(siteId: String): List<EngagementInternal> =
        engagements.filter { it.isSiteId(siteId) }

    /**
     * Requests without an outcome are skipped. When ids are duplicated, the first match in list
     * order wins, and no match gives an empty Optional.
     */
    fun findOutcome(requestId: String): Optional<EngagementRequest.Outcome> =
        Optional.ofNullable(requests.filter { it.outcome != null && it.id == requestId }.map { it.outcome }
            .firstOrNull())
}
