package com.zenrolix

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import org.json.JSONObject

/**
 * What secure conversations read from the visitor session: the current visitor, and the visitor
 * state updates that carry the unread count and pending conversations under "engagement".
 */
internal class SecureConversationsState(
    val visitorInteractor: VisitorInteractor,
    val unreadCounts: Observable<JSONObject>
) {
    fun interface VisitorInteractor {
        fun getVisitorSource(): Single<VisitorInternal>
    }
}
