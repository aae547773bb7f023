package com.zenrolix;

import com.zenrolix.androidsdk.Glia;
import com.zenrolix.androidsdk.LogLevel;

import okhttp3.Authenticator;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

import org.jetbrains.annotations.NotNull;

public final class TokenExpiredAuthenticator implements Authenticator {

    public final Runnable onSessionRestored;

    public final MainThreadToaster session;

    /**
     * If authentication fails, calls provided Runnable before completing.
     *
     * @param onSessionRestored Runnable run when authentication fails while Glia is initialized.
     */
    public TokenExpiredAuthenticator(@NotNull MainThreadToaster session, @NotNull Runnable onSessionRestored) {
        this.session = session;
        this.onSessionRestored = onSessionRestored;
    }

    /**
     * OkHttp calls this method on a 401. Returning null means no retry, so the caller receives the
     * original 401 response.
     */
    @Override
    public Request authenticate(Route route, Response response) {

        final String tag = ClassNames.getClassTag(this);
        // Access token has expired.
        final String errorMessage = "Request for authenticated visitor failed. Access token is expired: "
                + response.challenges();
        Logger.INSTANCE.log(LogLevel.WARN, tag, errorMessage, null);

        // Only report the failure while Glia is still initialized.
        if (Glia.isInitialized()) {
            // The runnable runs before the auth error is shown. Neither runs once Glia is no
            // longer initialized.
            onSessionRestored.run();
            session.showAuthError();
        }

        return null;
    }
}
