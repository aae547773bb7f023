package com.zenrolix.androidsdk.visitor

import com.zenrolix.androidsdk.RequestCallback

/**
 * Identifies the visitor with the host app's JWT. Obtained from `Glia.getAuthentication(behavior)`.
 */
interface Authentication {
    /**
     * How authentication behaves while an engagement is ongoing.
     */
    fun setBehavior(behavior: Behavior)

    /**
     * Authenticates the visitor with the host's JWT and, optionally, an external access token.
     */
    fun authenticate(jwtToken: String, externalAccessToken: String?, callback: RequestCallback<Void>)

    /**
     * Drops the authenticated visitor; an unauthenticated visitor takes its place.
     */
    fun deauthenticate(callback: RequestCallback<Void>)

    fun isAuthenticated(): Boolean

    /**
     * Replaces the tokens of the authenticated visitor without changing the visitor.
     */
    fun refresh(jwtToken: String, externalAccessToken: String?, callback: RequestCallback<Void>)

    enum class Behavior {
        /** Authenticating or deauthenticating during an engagement fails. */
        FORBIDDEN_DURING_ENGAGEMENT,

        /** The ongoing engagement carries over to the authenticated visitor. */
        ALLOWED_DURING_ENGAGEMENT
    }
}
