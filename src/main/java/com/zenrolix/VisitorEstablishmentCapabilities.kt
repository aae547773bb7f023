/*
 * Gson-mapped capability flags. cobrowsing defaults to false and files.accept to true, and
 * @JvmOverloads lets Java callers leave out trailing arguments.
 */
package com.zenrolix

import com.google.gson.annotations.SerializedName

data class VisitorEstablishmentCapabilities @JvmOverloads constructor(

    @SerializedName("cobrowsing")
    val coBrowsing: Boolean = false,

    @SerializedName("files")
    val files: Files = Files()
) {
    data class Files @JvmOverloads constructor(
        @SerializedName("accept")
        val accept: Boolean = true
    )
}
