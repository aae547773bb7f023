package com.zenrolix

import io.reactivex.rxjava3.functions.Predicate

internal class ValuePredicate(val id: String) : Predicate<Any> {
    override fun test(t: Any): Boolean {
        // Casts every item, so a non-WccFileScanResult item throws ClassCastException.
        return (t as WccFileScanResult).fileId == id
    }
}
