/*
 * Picks the service region: one of three fixed regions with short names, or Custom, which holds
 * any domain.
 */
package com.zenrolix.androidsdk

sealed interface Region {
    data object US : Region { override fun toString() = "US" }
    data object EU : Region { override fun toString()= "EU" }
    data object Beta : Region { override fun toString()= "Beta" }
    data class Custom(val domain: String) : Region
}
