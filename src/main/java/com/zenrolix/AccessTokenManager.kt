/*
 * Supplies access tokens as an RxJava Single, reusing a cached token until its expiry time and
 * otherwise authenticating through the repository with the configured user or site API key. On
 * success the response goes through SiteTokenConsumer, which receives this manager, and then a
 * loaded-event consumer before it is mapped to the token. Failures are logged.
 * warnIfOverPrivileged is separate from fetching: it inspects a JWT and logs a warning when a site
 * key yields a visitor role.
 */
package com.zenrolix

import com.zenrolix.androidsdk.AuthorizationMethod
import com.zenrolix.androidsdk.LogLevel
import com.zenrolix.telemetry_lib.GliaLogger
import com.zenrolix.telemetry_lib.LogEvents
import com.google.gson.JsonParseException
import io.reactivex.rxjava3.core.Single

internal class AccessTokenManager(
    private val session: EndpointConfig,
    private val visitorRepository: SiteApiRepository
) {
    /**
     * expiryDateMs is in epoch milliseconds and is compared with System.currentTimeMillis. The
     * default of 0 makes a token count as expired on the next fetch.
     */
    internal data class Token(
        @JvmField val accessToken: AccessToken,
        val expiryDateMs: Long = 0
    )

    /**
     * Read by fetchAccessToken. Nothing in this class assigns it, so it is written from outside.
     */
    @JvmField
    internal var cachedToken: Token? = null

    fun fetchAccessToken(): Single<AccessToken> {
        // A cache hit needs expiry strictly after now: with an expiry of 1000 and a current time
        // of 1000, the cache misses and a new request starts. Each call that misses starts its own
        // request.
        cachedToken?.let { token ->
            if (token.expiryDateMs > System.currentTimeMillis()) {
                Logger.log(LogLevel.INFO, TAG, "Access token has not expired, returning existing token", null)

                return Single.just(token.accessToken)
            }
        }

        GliaLogger.i(LogEvents.CORE_SDK_ACCESS_TOKEN_LOADING)
        Logger.log(LogLevel.INFO, TAG, "Getting access token...", null)

        // Read on every miss, so the current configuration decides which key type authenticates.
        // The when must cover every subtype to be used as a value.
        val authorizationMethod = session.coreConfiguration.authorizationMethod
        val request = when (authorizationMethod) {
            is AuthorizationMethod.UserApiKey -> visitorRepository.authenticateUser(authorizationMethod)
            is AuthorizationMethod.SiteApiKey -> visitorRepository.authenticateSite(authorizationMethod)
        }

        @Suppress("UNCHECKED_CAST")
        return (request as Single<TokenResponse>)
            .doOnSuccess(SiteTokenConsumer(this))
            .doOnSuccess(AccessTokenLoadedConsumer)
            .doOnError(AccessTokenErrorLogger.instance)
            .map(AccessTokenProperty::invoke)
    }

    fun warnIfOverPrivileged(jsonWebToken: String) {
        val authorizationMethod = session.coreConfiguration.authorizationMethod

        if (authorizationMethod !is AuthorizationMethod.SiteApiKey) return

        try {
            if (JwtUtils.hasVisitorRole(jsonWebToken)) {
                Logger.log(
                    LogLevel.WARN,
                    TAG,
                    "💥 💥 💥 Site API Key has unnecessary permissions for visitor applications. This can lead to security issues... Please follow the documentation and use the Site API Key with \"visitor creation\" permission only.",
                    null
                )
            }
        } catch (ex: java.lang.RuntimeException) {
            // Parsing-related exceptions get a prefix naming a malformed payload. Any other
            // RuntimeException is logged with only its own message, which may be null.
            val logMessage =  when (ex) {
                is IllegalArgumentException, is JsonParseException, is IllegalStateException ->
                    """
                            Passed jwt token with wrong payload.
                            ${ex.message}
                            """.trimIndent()
                else -> ex.message
            }
            Logger.log(TAG, logMessage, ex)
        }
    }

    companion object {
        @JvmField
        val TAG = "Glia:" + AccessTokenManager::class.java.simpleName
    }
}
