package com.zenrolix

import io.reactivex.rxjava3.functions.Predicate

class MatchesIdPredicate(val expectedId: String) : Predicate<Any> {

    /**
     * Throws ClassCastException for anything other than GliaEngagementInfo. Matches on the
     * operator field.
     */
    override fun test(o: Any): Boolean {
        val info = o as GliaEngagementInfo
        return info.operator == expectedId
    }
}
