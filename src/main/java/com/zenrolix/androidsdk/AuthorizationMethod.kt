/*
 * Defines the two kinds of credentials, each pairing an ID with a secret. Both check their values
 * when built and throw GliaException with cause INVALID_INPUT if a value is blank.
 */
package com.zenrolix.androidsdk

sealed interface AuthorizationMethod {
    data class UserApiKey(
        val id: String,
        val secret: String
    ) : AuthorizationMethod {
        init {
            // isBlank also rejects input made only of whitespace. The ID is checked first, so it
            // is the one reported when both values are bad.
            if(id.isBlank()) { throw GliaException("User API Key ID value cannot be empty", GliaException.Cause.INVALID_INPUT) }
            if(secret.isBlank()) { throw GliaException("User API Key secret value cannot be empty", GliaException.Cause.INVALID_INPUT) }
        }
    }

    @Deprecated(
        "Use SiteApiKey from com.zenrolix.widgets package",
        ReplaceWith("com.zenrolix.widgets.AuthorizationMethod.SiteApiKey(id, secret)", "com.zenrolix.widgets.AuthorizationMethod")
    )
    /**
     * The class is open so that the top-level SiteApiKey can extend it. Instances of that subclass
     * still fall into the SiteApiKey branch of any when over this interface.
     */
    open class SiteApiKey(
        val id: String,
        val secret: String
    ) : AuthorizationMethod {
        init {
            if(id.isBlank()) { throw GliaException("Site API Key ID value cannot be empty", GliaException.Cause.INVALID_INPUT) }
            if(secret.isBlank()) { throw GliaException("Site API Key secret value cannot be empty", GliaException.Cause.INVALID_INPUT) }
        }
    }
}
