/*
 * Turns an optional push token into a visitor, either by restoring the visitor already stored in
 * the session preferences or by creating a new one through the token provider. Which path it takes
 * depends on three stored values: an access token, a visitor id and an expiry, all of which must
 * be present. The access token read from the fallback preferences travels down both paths as the
 * old token, together with the host's JWT token.
 */
package com.zenrolix

import com.zenrolix.androidsdk.LogLevel
import com.zenrolix.telemetry_lib.GliaLogger
import com.zenrolix.telemetry_lib.LogEvents

import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function

import java.util.Optional

internal class VisitorCreationFunction(
    private val host: VisitorChatController
) : Function<Optional<String>, Single<VisitorInternal>>{

    /**
     * Sets visitorReady before any check, so the flag is already true even if the returned Single
     * later fails or is never subscribed.
     */
    override fun apply(fcmToken: Optional<String>): Single<VisitorInternal> {
        // Update the internal state flag immediately.
        host.visitorReady = true
        // An empty Optional becomes a null token string for both paths.
        val fcmTokenString = fcmToken.orElse(null)

        // 1. Fetch Access Token from the fallback provider.
        val oldVisitorAccessToken: AccessToken? = host.visitorState
            .fallbackProvider
            .visitorPreferences
            .preferences
            .getString("visitor_access_token", null)
            ?.let { AccessToken(it) }

        // 2. Fetch Context-specific data from the session/shared preferences.
        val sharedPreferences = host.visitorState.storage.visitorPreferences

        val newVisitorAccessToken: AccessToken? = sharedPreferences
            .preferences
            .getString("visitor_access_token", null)
            ?.let { AccessToken(it) }

        val visitorId = sharedPreferences
            .preferences
            .getString("visitor_id", null)

        val accessTokenExpiresAt = sharedPreferences
            .preferences
            .getString("access_token_expires_at", null)

        // 3. Check if we already have a valid session.
        val doesVisitorExist =
            (newVisitorAccessToken != null && !visitorId.isNullOrEmpty() && !accessTokenExpiresAt.isNullOrEmpty())

        // For example, a stored token and visitor id with an empty expiry string still take the
        // creation path.
        return if (doesVisitorExist) {
            Logger.log(
                LogLevel.INFO,
                ClassNames.getClassTag(host),
                "Visitor token exists, retuning existing visitor",
                null
            )

            host.restoreOrCreateVisitor(
                fcmTokenString,
                host.visitorState.jwtToken,
                host.visitorState.accessToken,
                oldVisitorAccessToken
            )
        } else {
            // 4. New Visitor Creation flow.
            GliaLogger.i(LogEvents.VISITOR_CREATING)

            Logger.log(
                LogLevel.INFO,
                ClassNames.getClassTag(host),
                "Visitor token does not exist, creating new visitor",
                null
            )

            // Nothing runs until subscription. At that point the DisposeConsumer hook runs first,
            // the result value is unwrapped, token errors are logged, the session function builds
            // the visitor, and success is logged.
            host.tokenProvider.fetchAccessToken()
                .doOnSubscribe(DisposeConsumer(host))
                .map(ResultValueExtractor.instance)
                .doOnError(SiteTokenErrorLogger(host))
                .flatMap(
                    SessionApplyFunction(
                        host,
                        fcmTokenString,
                        host.visitorState.jwtToken,
                        oldVisitorAccessToken
                    )
                )
                .doOnSuccess(VisitorCreatedLogger)
        }
    }
}
