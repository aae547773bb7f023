/*
 * Handles a failed visitor token renewal by logging a warning with the visitor ID and clearing the
 * controller's wsPathChecked flag. When the error is a GliaException with cause INVALID_INPUT, it
 * also wipes the stored visitor session, the token and the visitor preferences.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.GliaException;
import com.zenrolix.androidsdk.LogLevel;

import io.reactivex.rxjava3.functions.Consumer;

import kotlin.properties.ObservableProperty;

public final class VisitorTokenRenewFailureHandler implements Consumer {
    public final VisitorChatController visitorContext;
    public final String visitorId;

    public VisitorTokenRenewFailureHandler(VisitorChatController visitorContext, String visitorId) {
        this.visitorContext = visitorContext;
        this.visitorId = visitorId;
    }

    public final void onRenewFailed(Throwable error) {
        String tag = ClassNames.getClassTag(this.visitorContext);
        String message = "Failed to renew token for visitor with ID: '" + this.visitorId + "'";
        Logger.instance.log(LogLevel.WARN, tag, message, null);
        // The flag is reset for every error, not only for rejected tokens.
        this.visitorContext.wsPathChecked.set(false);
        if (error instanceof GliaException) {
            GliaException gliaException = (GliaException) error;
            if (gliaException.cause == GliaException.Cause.INVALID_INPUT) {
                // The stored token was rejected, so the visitor state is reset
                ClassNames.getClassTag(this.visitorContext);
                SecureConversationsPushManager visitorState = this.visitorContext.visitorState;
                // Subscriptions are dropped and subscribed is reset to false before the session
                // data is wiped.
                visitorState.disposables.clear();
                visitorState.subscribed = false;
                // Session fields are nulled first. The token property is then set to null, so its
                // delegate's change callbacks run.
                VisitorSession jwtSession = visitorState.jwtProvider;
                jwtSession.storedVisitorId = null;
                jwtSession.storedAccessToken = null;
                jwtSession.timestamp = null;
                jwtSession.storedWsPath = null;
                ClassNames.getClassTag(jwtSession);
                visitorState.setJwtToken(null);
                VisitorSessionBase sessionBase = visitorState.fallbackProvider;
                // Stored visitor preferences are cleared last, after the in-memory session fields
                // and the token.
                sessionBase.getVisitorPreferences().clear();
                ClassNames.getClassTag(sessionBase);
            }
        }
    }

    @Override
    public final void accept(Object o) {
        onRenewFailed((Throwable) o);
    }
}
