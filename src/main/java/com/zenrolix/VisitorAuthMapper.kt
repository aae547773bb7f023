/*
 * Rx mapping step applied to the visitor the backend returns during authentication. If a JWT is
 * held but the backend reports the visitor as not externally authenticated, the code clears the
 * auth state, switches to the fallback provider and emits a visitor built from that provider.
 * Otherwise it records the new authenticated flag, stores the visitor token through the current
 * provider and registers for push when the conditions below hold. Both paths set isAuthenticating
 * to false.
 */
package com.zenrolix

import com.zenrolix.androidsdk.LogLevel
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function

internal class VisitorAuthMapper(val controller: VisitorChatController, val fcmToken: String?) :
    Function<VisitorInternal, Single<VisitorInternal>> {
    override fun apply(visitor: VisitorInternal): Single<VisitorInternal> {
        if (controller.visitorState.jwtToken != null
            && !visitor.authenticatedExternally
        ) {
            controller.getClassTag().log(
                LogLevel.INFO,
                "Backend returned unauthenticated visitor during authentication"
            )
            with(controller.visitorState) {
                isAuthenticated = false
                jwtToken = null
                accessToken = null
                // jwtToken was set to null just above, so this assignment selects
                // fallbackProvider.
                authenticationProvider = if (jwtToken == null) fallbackProvider else jwtProvider
                // requireNotNull throws IllegalArgumentException if the provider has no visitorId
                // or accessToken, and that fails the mapping.
                return Single.just(
                    VisitorInternal(
                        visitorId = requireNotNull(authenticationProvider.visitorId),
                        accessToken = requireNotNull(authenticationProvider.accessToken),
                        authenticatedExternally = isAuthenticated,
                        connection = authenticationProvider.interactionStateWsPath?.let {
                            ConnectionInternal(it)
                        }
                    )
                ).also { isAuthenticating = false }
            }
        }
        with(controller.visitorState) {
            val fcmTokenRegistered = fcmToken
            // Read before updateVisitorToken saves the new token, so the comparison below sees the old
            // value.
            val prevFcmToken = authenticationProvider.visitorPreferences.preferences.getString("visitor_fcm_token", null)
            // Holds isAuthenticated as it was before this update.
            val wasUnauthenticatedPreviously = isAuthenticated
            isAuthenticated = visitor.authenticatedExternally
            authenticationProvider.updateVisitorToken(visitor, fcmTokenRegistered)
            isAuthenticating = false

            // Subscribes only when the visitor is externally authenticated and an FCM token
            // exists, and either that token differs from the stored one or the previous flag was
            // false. For example, stored "a", new "a" and a previous flag of true means no
            // subscribe.
            if (visitor.authenticatedExternally &&
                fcmTokenRegistered != null && (
                        fcmTokenRegistered != prevFcmToken ||
                                !wasUnauthenticatedPreviously
                        )
            ) {
                subscribe(visitor, fcmTokenRegistered)
            }
        }
        return Single.just(visitor)
    }

}
