/*
 * Treats two site infos as equal when their default languages match, ignoring every other field.
 */
package com.zenrolix

import io.reactivex.rxjava3.functions.BiPredicate

internal object RecordEqualityPredicate : BiPredicate<SiteInfoInternal, SiteInfoInternal> {
    override fun test(previous: SiteInfoInternal, current: SiteInfoInternal): Boolean {
        return previous.defaultLanguage == current.defaultLanguage
    }
}
