@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.zenrolix

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlinx.coroutines.Deferred

/**
 * Keeps the locals of awaitDeliveryConfirmation, including the awaited deferred, alive across a
 * suspension so the owner can continue after resuming.
 */
internal class FileUploadSenderContinuation(
    private val owner: FileUploadSender,
    completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {
    var result: Any? = null
    var label: Int = 0
    var deferred: Deferred<*>? = null

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // the sign bit tells the owner's state machine that this call is a resumption
        label = label or Int.MIN_VALUE
        return owner.awaitDeliveryConfirmation(null, this)
    }
}
