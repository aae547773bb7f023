/*
 * Gson request criteria: optional queue and user ids plus required media options.
 */
package com.zenrolix

import com.google.gson.annotations.SerializedName

internal data class ServiceRequestCriteria(
  @SerializedName("queue_id")
  val queueId: String? = null,
  @SerializedName("user_id")
  val userId: String? = null,
  @SerializedName("medium")
  val medium: ServiceRequestMediaOptions
)
