/*
 * A deprecated alias that extends AuthorizationMethod.SiteApiKey. It runs the same blank-value
 * checks and matches that type in when branches.
 */
package com.zenrolix.androidsdk

@Deprecated(
    "Use AuthorizationMethod.SiteApiKey instead",
    ReplaceWith("AuthorizationMethod.SiteApiKey(id, secret)", "com.zenrolix.androidsdk.AuthorizationMethod")
)
class SiteApiKey(
    id: String,
    secret: String
) : AuthorizationMethod.SiteApiKey(id, secret)
