// Replacement of the maker's telemetry library (no registry serves it), written from the SDK's
// calls: the attribute keys that go on every log line and span once set.
package com.zenrolix.telemetry_lib

/** A global attribute key, set with [GliaTelemetry.setGlobalAttribute]; prints as its key. */
sealed class GlobalAttribute(private val key: String) {
    object AppInstallationId : GlobalAttribute("app_installation_id")
    object DeviceNetworkMetered : GlobalAttribute("device_network_metered")
    object DeviceNetworkType : GlobalAttribute("device_network_type")
    object SdkCoreVersion : GlobalAttribute("sdk_core_version")
    object SiteId : GlobalAttribute("site_id")
    object VisitorId : GlobalAttribute("visitor_id")

    override fun toString() = key
}
