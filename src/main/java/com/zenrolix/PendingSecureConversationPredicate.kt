/*
 * Rx mapping that tells whether the engagement JSON lists a pending secure conversation whose
 * site_id equals the site id in the given result.
 */
package com.zenrolix

import io.reactivex.rxjava3.functions.Function
import kotlin.Result
import org.json.JSONObject

internal class PendingSecureConversationPredicate(
    private val visitorSession: SecureConversationsImpl,
    private val engagementJson: JSONObject
) : Function<Result<SiteInfoInternal>, Boolean> {

    override fun apply(result: Result<SiteInfoInternal>): Boolean {
        // A failed result, a null site id, or a missing engagement object or array each give false
        // instead of throwing, and non-object array items never match.
        val siteInfo = result.getOrNull() ?: return false
        val siteId = siteInfo.siteId ?: return false
        val engagement = engagementJson.optJSONObject("engagement") ?: return false
        val pending = engagement.optJSONArray("pending_secure_conversations") ?: return false
        return (0 until pending.length()).any { i ->
            val pc = pending.optJSONObject(i)
            pc?.optString("site_id") == siteId
        }
    }
}
