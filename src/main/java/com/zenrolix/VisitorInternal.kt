/*
 * Gson model of a visitor session that exposes its token as a bearer header and a public Visitor
 * view.
 */
package com.zenrolix

import com.zenrolix.androidsdk.visitor.Visitor
import com.google.gson.annotations.SerializedName

internal data class VisitorInternal @JvmOverloads constructor(

    @SerializedName("id")
    val visitorId: String,
    @SerializedName("access_token")
    val accessToken: AccessToken,
    @SerializedName("authenticated_externally")
    val authenticatedExternally: Boolean = false,
    @SerializedName("secret")
    val secret: String? = null,
    @SerializedName("connection")
    val connection: ConnectionInternal? = null
) {
    val accessTokenData: BearerToken get() = accessToken.toBearerHeader()

    /**
     * Drops the token, secret and connection; only the id and the external-auth flag are passed
     * on.
     */
    fun toVisitor(): Visitor = Visitor(visitorId, authenticatedExternally)
}
