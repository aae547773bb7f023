package com.zenrolix

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function

/**
 * Hands each subscriber the visitor only while it is the one the visitor state holds. A replayed
 * visitor whose session was cleared or replaced (reset, authentication switch) is held back until
 * the stream emits the current one.
 */
internal class VisitorOutputMapper(
    private val controller: VisitorChatController
) : Function<VisitorInternal, Observable<VisitorInternal>> {
    override fun apply(visitor: VisitorInternal): Observable<VisitorInternal> =
        if (controller.visitorState.storage.visitorId == visitor.visitorId) Observable.just(visitor)
        else Observable.empty()
}
