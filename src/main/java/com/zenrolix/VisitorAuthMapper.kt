package com.zenrolix

import com.zenrolix.androidsdk.LogLevel
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function

/**
 * Checks the visitor the backend returned during authentication and updates the controller's
 * visitor state.
 */
internal class VisitorAuthMapper(val controller: VisitorChatController, val fcmToken: String?) :
    Function<Any, Single<Any>> {
    override fun apply(o: Any): Single<Any> {
        val visitor = o as VisitorInternal
        // A JWT is held but the backend says the visitor is not externally authenticated. Local
        // auth is cleared and the provider's stored visitor is returned instead of the backend
        // one.
        if (controller.visitorState.getJwtToken2() != null
            && !visitor.getAuthenticatedExternally()
        ) {
            controller.getClassTag().log(
                LogLevel.INFO,
                "Backend returned unauthenticated visitor during authentication"
            )
            controller.unauthenticatedFlag = false
            with(controller.visitorState) {
                jwtToken = null
                authData = null
                setAuthenticationProvider(
                    if (getJwtToken2() == null) fallbackProvider else jwtProvider
                )
                // requireNotNull throws if the chosen provider has no visitor id or access token.
                return Single.just<Any>(
                    VisitorInternal(
                        visitorId = requireNotNull(getAuthenticationProvider2().visitorId),
                        accessToken = requireNotNull(getAuthenticationProvider2().accessToken),
                        authenticatedExternally = authenticatedExternally,
                        connection = getAuthenticationProvider2().connectionId?.let {
                            ConnectionInternal(it)
                        }
                    )
                ).also { isAuthenticating = false }
            }
        }
        with(controller.visitorState) {
            val fcmTokenRegistered = fcmToken
            // Read before storeVisitor saves the new token, so the comparison below sees the old
            // value.
            val prevFcmToken = getAuthenticationProvider2().storage.preferences.getString("visitor_fcm_token", null)
            // Captured before the flag is overwritten on the next line.
            val wasUnauthenticatedPreviously = authenticatedExternally
            authenticatedExternally = visitor.getAuthenticatedExternally()
            getAuthenticationProvider2().storeVisitor(visitor, fcmTokenRegistered)
            isAuthenticating = false

            // Runs only for an externally authenticated visitor with a token, and only when that
            // token changed or the flag was false before this call.
            if (visitor.getAuthenticatedExternally() &&
                fcmTokenRegistered != null && (
                        fcmTokenRegistered != prevFcmToken ||
                                !wasUnauthenticatedPreviously
                        )
            ) {
                visitorAuthenticated(visitor, fcmTokenRegistered)
            }
        }
        return Single.just(visitor)
    }

}
