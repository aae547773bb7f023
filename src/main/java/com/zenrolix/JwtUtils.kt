package com.zenrolix

import android.util.Base64
import com.google.gson.JsonParser

/**
 * Reads the claims of a JSON web token (header.payload.signature, base64url without padding).
 * The signature is not checked: the server does that.
 */
internal object JwtUtils {
    /** The only role a site token handed to a visitor application needs. */
    private const val VISITOR_CREATION_ROLE = "visitor_creation"

    /**
     * True when the token's roles reach beyond creating visitors, i.e. the key can do more than a
     * visitor application should. A malformed token throws IllegalArgumentException,
     * JsonParseException or IllegalStateException.
     */
    fun hasVisitorRole(jsonWebToken: String): Boolean {
        val roles = payload(jsonWebToken).get("roles")?.takeUnless { it.isJsonNull } ?: return false
        return roles.asJsonArray.any { it.asString != VISITOR_CREATION_ROLE }
    }

    private fun payload(jsonWebToken: String) = jsonWebToken.split('.').let { parts ->
        require(parts.size >= 2) { "A JWT has at least a header and a payload" }
        val json = String(Base64.decode(parts[1], Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP), Charsets.UTF_8)
        JsonParser.parseString(json).asJsonObject
    }
}
