/*
 * Reports whether an interaction entry's client id equals the given one exactly.
 */
package com.zenrolix

internal class EntryIdMatcher(private val entry: InteractionEntry, private val clientId: String) {
    fun matches(): Boolean = entry.clientId == clientId
}
