/*
 * Holds the SDK setup values and checks them on construction. It throws GliaException with cause
 * INVALID_INPUT when the context is not an Application or the site ID is blank.
 */
package com.zenrolix.androidsdk

import android.app.Application
import android.content.Context

data class CoreConfiguration(
    val authorizationMethod: AuthorizationMethod,
    val siteId: String,
    val applicationContext: Context,
    val region: Region,
    val manualLocaleOverride: String? = null
) {
    init {
        // The when stops at the first branch that matches, so a wrong context is reported even if
        // the site ID is also blank.
        when {
            applicationContext !is Application -> throw GliaException(
                                "Application context must be provided as `applicationContext`", GliaException.Cause.INVALID_INPUT)
            siteId.isBlank() -> throw GliaException("Site ID value cannot be empty", GliaException.Cause.INVALID_INPUT)
        }
    }
}
