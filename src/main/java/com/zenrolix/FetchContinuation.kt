/*
 * Keeps the value a suspension resumed with and calls owner.createSocket again, passing itself so
 * that call can continue from the state held in label.
 */
package com.zenrolix

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class FetchContinuation(
    private val owner: ChatConnectionManager,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion)  {
    var result: Any? = null
    var label: Int = 0

    override fun invokeSuspend(result: Any?): Any? {
        this.result = result
        label = label or Int.MIN_VALUE
        return owner.createSocket(null, this)
    }
}
