@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.zenrolix

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Keeps block across a suspension of runWithCancellationCleanup, so the same block is still at
 * hand after resuming.
 */
internal class BlockContinuation(
    completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {
    var block: (() -> Unit)? = null
    var result: Any? = null
    var label: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // the sign bit tells the owner's state machine that this call is a resumption
        label = label or Int.MIN_VALUE
        return CancellationAwait.runWithCancellationCleanup(null, this)
    }
}
