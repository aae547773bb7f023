package com.zenrolix

import com.zenrolix.androidsdk.Glia
import com.zenrolix.androidsdk.GliaException
import com.zenrolix.androidsdk.RequestCallback
import com.zenrolix.androidsdk.visitor.Authentication
import com.zenrolix.telemetry_lib.GliaLogger
import com.zenrolix.telemetry_lib.LogEvents
import java.util.Collections

/**
 * The visitor's authentication with the host's JWT, on top of the visitor stream of
 * [visitorChatController] and its visitor state. An authenticated visitor lives in the JWT session;
 * deauthenticating returns to the stored site visitor.
 */
internal class AuthenticationImpl(
    @JvmField val visitorChatController: VisitorChatController
) : Authentication {

    @Volatile
    private var behavior = Authentication.Behavior.FORBIDDEN_DURING_ENGAGEMENT

    /**
     * Callbacks of calls still running. A reset clears them, and a cleared callback is not called.
     */
    @JvmField
    val pendingCallbacks: MutableSet<RequestCallback<Void>> = Collections.synchronizedSet(HashSet())

    override fun setBehavior(behavior: Authentication.Behavior) {
        this.behavior = behavior
    }

    override fun isAuthenticated(): Boolean = visitorChatController.visitorState.isAuthenticated

    override fun authenticate(jwtToken: String, externalAccessToken: String?, callback: RequestCallback<Void>) {
        GliaLogger.i(LogEvents.VISITOR_AUTHENTICATING)
        if (forbiddenNow(callback)) return
        val state = visitorChatController.visitorState
        pendingCallbacks.add(callback)
        // The current visitor's token lets an ongoing engagement carry over (read before the
        // JWT switches the storage to the empty JWT session).
        val previousVisitorToken = state.storage.accessToken
        val jwt = AccessToken(jwtToken)
        val external = externalAccessToken?.let { AccessToken(it) }
        state.isAuthenticating = true
        state.accessToken = external
        state.jwtToken = jwt
        val pushToken = visitorChatController.visitorStorage.getToken()
        visitorChatController.tokenProvider.fetchAccessToken()
            .map(ResultValueExtractor.instance)
            .flatMap { bearer ->
                visitorChatController.createAuthenticatedVisitor(pushToken, bearer, jwt, external, previousVisitorToken)
            }
            .subscribe({ visitor ->
                if (visitor.authenticatedExternally) {
                    complete(callback, null)
                } else {
                    // The backend kept the visitor unauthenticated; the state is already reset.
                    complete(callback, GliaException("Visitor was not authenticated", GliaException.Cause.AUTHENTICATION_ERROR))
                }
            }, { error ->
                VisitorAuthErrorLogger.accept(error)
                state.isAuthenticating = false
                state.jwtToken = null
                state.accessToken = null
                complete(callback, GliaException.from(error))
            })
    }

    override fun deauthenticate(callback: RequestCallback<Void>) {
        GliaLogger.i(LogEvents.VISITOR_DEAUTHENTICATING)
        if (Glia.getCurrentEngagement().isPresent && behavior == Authentication.Behavior.FORBIDDEN_DURING_ENGAGEMENT) {
            DeauthErrorConsumer(callback).accept(GliaException("De-authentication is forbidden during engagement", GliaException.Cause.INVALID_INPUT))
            return
        }
        pendingCallbacks.add(callback)
        clearAuthenticationState()
        visitorChatController.restoreOrCreateVisitor(visitorChatController.visitorStorage.getToken(), null, null, null)
            .doOnSuccess(AuthenticatedVisitorConsumer(visitorChatController))
            .subscribe({ complete(callback, null) }, { error -> complete(callback, GliaException.from(error)) })
    }

    override fun refresh(jwtToken: String, externalAccessToken: String?, callback: RequestCallback<Void>) {
        GliaLogger.i(LogEvents.VISITOR_REAUTHENTICATING)
        if (!isAuthenticated()) {
            CallbackUtils.notifyCallbackThrowable(callback, GliaException("Visitor is not authenticated", GliaException.Cause.INVALID_INPUT))
            return
        }
        val state = visitorChatController.visitorState
        val jwt = AccessToken(jwtToken)
        val external = externalAccessToken?.let { AccessToken(it) }
        state.jwtToken = jwt
        state.accessToken = external
        // The visitor keeps its id; only its token is renewed with the new JWT.
        visitorChatController.renewVisitorToken(visitorChatController.visitorStorage.getToken(), jwt, external)
            .subscribe(ReauthenticateConsumer(visitorChatController, callback), ReauthErrorConsumer(visitorChatController, callback))
    }

    /** The JWT session is emptied and the storage switches back to the stored site visitor. */
    fun clearAuthenticationState() {
        val state = visitorChatController.visitorState
        state.isAuthenticated = false
        state.accessToken = null
        state.jwtToken = null
        with(state.jwtProvider) {
            storedVisitorId = null
            storedAccessToken = null
            timestamp = null
            storedWsPath = null
        }
    }

    /** FORBIDDEN_DURING_ENGAGEMENT fails the call while an engagement is ongoing. */
    private fun forbiddenNow(callback: RequestCallback<Void>): Boolean {
        if (behavior == Authentication.Behavior.FORBIDDEN_DURING_ENGAGEMENT && Glia.getCurrentEngagement().isPresent) {
            VisitorAuthErrorLogger.accept(GliaException("Authentication is forbidden during engagement", GliaException.Cause.INVALID_INPUT))
            CallbackUtils.notifyCallbackThrowable(
                callback,
                GliaException("Authentication is forbidden during engagement", GliaException.Cause.INVALID_INPUT)
            )
            return true
        }
        return false
    }

    private fun complete(callback: RequestCallback<Void>, error: GliaException?) {
        if (!pendingCallbacks.remove(callback)) return
        if (error == null) CallbackUtils.notifyCallbackResult(callback, null) else CallbackUtils.notifyCallbackThrowable(callback, error)
    }
}
