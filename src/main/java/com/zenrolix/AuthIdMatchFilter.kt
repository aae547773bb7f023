/*
 * Accepts an interaction entry only when its clientId equals the stored authId.
 */
package com.zenrolix

internal class AuthIdMatchFilter(private val authId: String) : suspend (InteractionEntry) -> Boolean {

	override suspend fun invoke(entry: InteractionEntry): Boolean =
		entry.clientId == authId
}
