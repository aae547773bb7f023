/*
 * Hangs up every listed participant except the excluded id.
 */
package com.zenrolix

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.functions.Function

class RemoveParticipantMapper(private val context: MediaHolder, private val excludedId: String) : Function<List<String>, Completable> {
    override fun apply(ids: List<String>): Completable {
        val filtered = ids.filter { it != excludedId }

        // If nothing is left after filtering, for example when the list held only the excluded id,
        // hangup is never called.
        if (filtered.isNotEmpty()) {
            return context.mediaDevice.hangup(*filtered.toTypedArray())
        }
        return Completable.complete()
    }
}
