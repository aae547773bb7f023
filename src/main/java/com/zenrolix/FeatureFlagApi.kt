/*
 * Retrofit suspend call that fetches feature flags, sending the flag query parameter once for each
 * requested name.
 */
package com.zenrolix

import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query

internal interface FeatureFlagApi {
    @GET("/api/v2/feature-flags")
    suspend fun fetchFeatureFlags(
        @Header("Authorization") authorization: BearerToken,
        @Query("flag") flagNames: List<String>
    ): FeatureFlagResponse
}
