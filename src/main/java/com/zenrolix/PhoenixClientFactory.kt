/*
 * Creates Phoenix socket connections authenticated either by a visitor access token or by a
 * ticket, choosing between two client implementations with a feature flag read on each call. Query
 * parameters are passed as lambdas, so the token or ticket is read whenever the client invokes
 * them rather than once at creation. One lazily built Gson instance is shared by all clients this
 * factory returns.
 */
package com.zenrolix

import com.zenrolix.androidsdk.LogLevel
import com.google.gson.Gson
import java.util.Collections

internal class PhoenixClientFactory(
    private val requestExecutor: FeatureFlagSource
) {
    private val gson by lazy { Gson() }
    /**
     * Built once per factory and shared by every third-party client it creates. The clients report
     * from their own threads, so the seen-error set is synchronized.
     */
    private val clientOptions by lazy { PhoenixSocketClient.ErrorTracker(Collections.synchronizedSet(mutableSetOf())) }

    suspend fun createClientWithToken(url: String, visitor: VisitorInternal): ConnectionManager {
        val params = { mapOf("access_token" to visitor.accessToken.value) }
        val useThirdPartyClient = requestExecutor.getFlag(FeatureFlag.ThirdPartyPhoenixClient)
        return buildClient(url, params, useThirdPartyClient)
    }

    suspend fun createClient(url: String, ticket: () -> String): ConnectionManager {
        val params = { mapOf("ticket" to ticket()) }
        val useThirdPartyClient = requestExecutor.getFlag(FeatureFlag.ThirdPartyPhoenixClient)
        return buildClient(url, params, useThirdPartyClient)
    }

    /**
     * When true, it returns PhoenixSocketClient with the shared ErrorTracker. When false, it
     * returns PhoenixSocketWrapper, which gets no tracker.
     */
    fun buildClient(url: String, params: () -> Map<String, String>, useThirdPartyClient: Boolean): ConnectionManager {
        val logTag = ClassNames.getClassTag(this@PhoenixClientFactory)
        Logger.log(LogLevel.INFO, logTag, "Using third party phoenix client: $useThirdPartyClient", null)

        return if (useThirdPartyClient) {
            PhoenixSocketClient(gson, url, params, clientOptions)
        } else {
            PhoenixSocketWrapper(gson, url, params)
        }
    }
}
