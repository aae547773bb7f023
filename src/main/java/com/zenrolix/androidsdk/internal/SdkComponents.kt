package com.zenrolix.androidsdk.internal

import com.zenrolix.AccessTokenManager
import com.zenrolix.EndpointConfig
import com.zenrolix.FetchTokenCache
import com.zenrolix.androidsdk.fcm.PushNotifications
import com.zenrolix.MainThreadToaster
import com.zenrolix.RetrofitFactory
import com.zenrolix.SiteApiRepository
import com.zenrolix.TokenExpiredAuthenticator
import com.zenrolix.VisitorPreferences
import com.zenrolix.androidsdk.Glia

/**
 * The SDK's object graph, rebuilt on every init from the configuration and the process-wide
 * [AppDependencies].
 */
class SdkComponents(
    val host: EndpointConfig,
    val appDependencies: AppDependencies,
    val pushNotifications: PushNotifications
) {
    /**
     * A 401 on a visitor request clears the visitor session, so the next request starts a new one.
     */
    internal val retrofitFactory = RetrofitFactory(
        TokenExpiredAuthenticator(MainThreadToaster(appDependencies.context), Runnable { Glia.clearVisitorSession() }),
        appDependencies.context
    )

    internal val siteApiRepository = SiteApiRepository(host, retrofitFactory)

    /** The site token. */
    internal val siteTokenManager = AccessTokenManager(host, siteApiRepository)

    /** The site info, fetched once and cached. */
    internal val siteRepository = FetchTokenCache(siteTokenManager, siteApiRepository, host)

    internal val visitorPreferences = VisitorPreferences(appDependencies.context)

    init {
        visitorPreferences.setSiteId(host.coreConfiguration.siteId)
    }
}
