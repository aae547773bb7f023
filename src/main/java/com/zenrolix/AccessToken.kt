/*
 * Wraps a raw token and builds a "Bearer "-prefixed header value.
 */
package com.zenrolix

data class AccessToken(val value: String) {
    fun toBearerHeader() = BearerToken("Bearer $value")
}
