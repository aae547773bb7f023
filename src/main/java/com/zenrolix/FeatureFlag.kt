/*
 * Defines the known feature flags as a sealed hierarchy, each with a remote name and enabled
 * defaulting to false; ALL caches getAll's list on first access.
 */
package com.zenrolix

sealed class FeatureFlag private constructor(val flagName: String, val enabled: Boolean = false) {
    object ThirdPartyPhoenixClient : FeatureFlag("android-use-third-party-phoenix-client")

    object AndroidConnectorsWebChat : FeatureFlag("android-connectors-web-chat")

    object ConnectorsWebChat : FeatureFlag("connectors-web-chat")

    object FilesServiceEnabled : FeatureFlag("files-service-enabled")

    companion object {
        /**
         * Builds a new list on each call, unlike the shared ALL.
         */
        fun getAll(): List<FeatureFlag> = listOf(
            ThirdPartyPhoenixClient,
            AndroidConnectorsWebChat,
            ConnectorsWebChat,
            FilesServiceEnabled
        )

        val ALL: List<FeatureFlag> by lazy { getAll() }
    }
}
