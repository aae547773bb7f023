/*
 * Wraps a map from flag name to enabled state; EMPTY holds no flags.
 */
package com.zenrolix

internal class FeatureFlags(
    val flags: Map<String, Boolean> = emptyMap()
) {
    companion object {
        val EMPTY = FeatureFlags()
    }
}
