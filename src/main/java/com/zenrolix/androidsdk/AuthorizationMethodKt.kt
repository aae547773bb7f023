/*
 * Returns the key ID for either kind of authorization method, so callers don't have to check which
 * subtype they hold.
 */
@file:JvmName("AuthorizationMethodKt")

package com.zenrolix.androidsdk

val AuthorizationMethod.apiKeyId: String
    get() = when (this) {
        is AuthorizationMethod.UserApiKey -> id
        is AuthorizationMethod.SiteApiKey -> id
    }
