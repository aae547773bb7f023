package com.zenrolix

/**
 * Represents a Bearer token used for authenticating requests.
 *
 * The value must start with `Bearer ` followed by the token.
 */
data class BearerToken(val value: String) {

    init {
        // The prefix check is case-sensitive and needs the trailing space.
        require(value.startsWith("Bearer ")) {
            "BearerToken must start with 'Bearer '"
        }
    }
}
