/*
 * Function object that maps an engagement to its engagement id.
 */
package com.zenrolix

internal object IdSelector : (EngagementInternal) -> String {
    override fun invoke(it: EngagementInternal): String = it.engagementId
}
