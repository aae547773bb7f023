// Replacement of the maker's telemetry library (no registry serves it), written from the SDK's
// calls: which SDK a deprecated-API log line is about.
package com.zenrolix.telemetry_lib

enum class SdkType {
    CORE_SDK,
}
