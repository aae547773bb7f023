@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.zenrolix

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Keeps the locals of OperatorMessageFilter.emit across a suspension, so emit continues with the
 * same value, state and item after resuming.
 */
internal class MessageFilterEmitContinuation(
    private val owner: OperatorMessageFilter,
    completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {
    var result: Any? = null
    var label: Int = 0
    var value: Any? = null
    var mark: Any? = null
    var state: Any? = null
    var item: Any? = null

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result.getOrThrow()
        // the sign bit tells the owner's state machine that this call is a resumption
        label = label or Int.MIN_VALUE
        return owner.emit(null, this)
    }
}
