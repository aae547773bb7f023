/*
 * Rx predicate that passes only engagements whose platform is exactly "omnibrowse", with case
 * counted.
 */
package com.zenrolix

import io.reactivex.rxjava3.functions.Predicate

internal object OmnibrowseFilter : Predicate<EngagementInfo> {

    override fun test(t: EngagementInfo): Boolean {
        return t.platform == "omnibrowse"
    }
}
