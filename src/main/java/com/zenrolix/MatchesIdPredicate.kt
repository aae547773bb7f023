package com.zenrolix

import io.reactivex.rxjava3.functions.Predicate

class MatchesIdPredicate(val expectedId: String) : Predicate<Any> {

    /**
     * Throws ClassCastException for anything other than EngagementInfo. Matches on the
     * type field.
     */
    override fun test(o: Any): Boolean {
        val info = o as EngagementInfo
        return info.type == expectedId
    }
}
