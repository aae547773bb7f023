/*
 * Fetches every known feature flag in one authorized call and keys the returned values by flag id.
 */
package com.zenrolix

internal class FlagsRepository(private val api: FeatureFlagApi) {

    constructor(marker: EventMarker, retrofitFactory: RetrofitFactory) : this(
        retrofitFactory.createForConfig(marker).create(FeatureFlagApi::class.java)
    )

    suspend fun fetchFlags(tokens: suspend () -> AccessToken): FeatureFlags {
        val ids = FeatureFlag.ALL.map { it.flagName }
        // Any exception, including one thrown by tokens(), yields FeatureFlags.EMPTY; if ids
        // repeat, associateBy keeps the last value.
        return runCatching {
            api.fetchFeatureFlags(
                authorization = tokens().toBearerHeader(),
                flagNames = ids
            ).items
        }
            .mapCatching { it.associateBy({ it.id }) { it.value } }
            .fold(
                onSuccess = { FeatureFlags(it) },
                onFailure = { FeatureFlags.EMPTY }
            )
    }
}
