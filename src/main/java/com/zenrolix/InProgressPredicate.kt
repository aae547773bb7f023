/*
 * Accepts ConferenceEvents whose conference state equals "in-progress"; the input must be a
 * ConferenceEvent.
 */
package com.zenrolix

import io.reactivex.rxjava3.functions.Predicate

internal object InProgressPredicate : Predicate<Any> {
    override fun test(event: Any): Boolean = (event as ConferenceEvent).conference.state == "in-progress"
}
