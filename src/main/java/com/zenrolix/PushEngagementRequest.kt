/*
 * Gson model of a failed engagement request inside a push payload: which site, visitor and
 * operator it involved, why it failed and, optionally, the error behind the failure.
 */
package com.zenrolix

import com.google.gson.annotations.SerializedName

/**
 * The engagement request carried by a push payload; the fail error is optional.
 */
internal data class PushEngagementRequest(
    @SerializedName("id") val id: String,
    @SerializedName("site_id") val siteId: String,
    @SerializedName("visitor_id") val visitorId: String,
    @SerializedName("operator_id") val operatorId: String,
    @SerializedName("fail_reason") val failReason: FailReason,
    @SerializedName("fail_error") val failError: FailError?
) {
    /**
     * The wire names "timed_out", "operator_cancel" and "visitor_cancel" differ from the constant
     * names they map to.
     */
    enum class FailReason {
        @SerializedName("rejected") REJECTED,
        @SerializedName("timed_out") TIMEOUT,
        @SerializedName("operator_cancel") OPERATOR_CANCELED,
        @SerializedName("visitor_cancel") VISITOR_CANCELED,
        @SerializedName("error") ERROR,
        @RetainedAtRuntime UNKNOWN
    }

    /**
     * Only the message may be missing; type and ref are declared non-null.
     */
    data class FailError(
        @SerializedName("type") val type: String,
        @SerializedName("ref") val ref: String,
        @SerializedName("message") val message: String?
    )
}
