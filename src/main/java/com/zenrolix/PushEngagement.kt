/*
 * Gson model of an engagement inside a push payload, its JSON names mapped by SerializedName. Only
 * the engagement id and the engagement request id are declared non-null; the transfer, visitor,
 * end reason and sub-engagement fields may be absent.
 */
package com.zenrolix

import com.google.gson.annotations.SerializedName

/**
 * The engagement carried by a push payload.
 */
internal data class PushEngagement(
    @SerializedName("id") val engagementId: String,
    @SerializedName("engagement_request_id") val engagementRequestId: String,
    @SerializedName("transfer_request_id") val transferRequestId: String?,
    @SerializedName("visitor_id") val visitorId: String?,
    @SerializedName("end_reason") val endReason: EndReason?,
    @SerializedName("current_sub_engagement") val currentSubEngagement: SubEngagement?,
    @SerializedName("previous_sub_engagement") val previousSubEngagement: SubEngagement?
) {
    /**
     * Wire values map by SerializedName; UNKNOWN carries no wire name of its own.
     */
    enum class EndReason {
        @SerializedName("operator_hung_up") OPERATOR_HUNG_UP,
        @SerializedName("visitor_hung_up") VISITOR_HUNG_UP,
        @SerializedName("action") ACTION,
        @SerializedName("auth") AUTH,
        @SerializedName("timeout") TIMEOUT,
        @RetainedAtRuntime UNKNOWN
    }
}
