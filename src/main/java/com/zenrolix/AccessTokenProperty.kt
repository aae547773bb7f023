/*
 * Function object that pulls the access token out of a token response.
 */
package com.zenrolix

internal object AccessTokenProperty : (TokenResponse) -> AccessToken {
    override fun invoke(response: TokenResponse): AccessToken = response.accessToken
}
