package com.zenrolix

import io.reactivex.rxjava3.functions.Consumer

/**
 * Pushes a visitor created by authentication into the visitor stream, past the gate that holds
 * back the stream's own visitors while authenticating.
 */
internal class AuthenticatedVisitorConsumer(
    private val controller: VisitorChatController
) : Consumer<VisitorInternal> {
    override fun accept(visitor: VisitorInternal) {
        controller.refreshSubject.onNext(visitor)
    }
}
