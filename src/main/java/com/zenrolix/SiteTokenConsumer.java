/*
 * Stores each received site token in the manager's cache with an expiry, logs its receipt, and
 * passes the token value to the manager's privilege warning check.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.LogLevel;

import io.reactivex.rxjava3.functions.Consumer;

public final class SiteTokenConsumer implements Consumer<TokenResponse> {
    public final AccessTokenManager manager;

    public SiteTokenConsumer(AccessTokenManager manager) {
        this.manager = manager;
    }

    @Override
    public final void accept(TokenResponse response) {
        AccessTokenManager accessTokenManager = manager;
        // The received token is cached for one hour
        AccessTokenManager.Token token = new AccessTokenManager.Token(response.getAccessToken(), System.currentTimeMillis() + 3600000L);
        // The cache is replaced before the check runs, so the token is kept whatever the check
        // reports.
        accessTokenManager.cachedToken = token;
        Logger.INSTANCE.log(LogLevel.INFO,AccessTokenManager.TAG, "The site token is received", null);
        accessTokenManager.warnIfOverPrivileged(token.accessToken.getValue());
    }
}
