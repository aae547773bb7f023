// Replacement of the maker's telemetry library (no registry serves it), written from the SDK's
// calls: the settings handed to GliaTelemetry.init.
package com.zenrolix.telemetry_lib

import android.content.Context

/** Where telemetry would be collected, and the application it comes from. */
data class OtelConfig(
    val watchtowerUrl: String,
    val appContext: Context,
)
