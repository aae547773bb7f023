/*
 * Holds the state of a suspended awaitParticipantContext call on the awaiter: the resume result
 * and a label. On resume it records both and calls awaitParticipantContext again with itself, so
 * that call continues from the saved label.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.zenrolix

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.time.Duration

internal class DelayContinuation(
    @JvmField val awaiter: ParticipantContextAwaiter,
    continuation: Continuation<Any?>?,
) : ContinuationImpl(continuation) {
    @JvmField
    var result: Any? = null

    @JvmField
    var label: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // The sign bit tells the state machine that this is a resumed call.
        label = label or Int.MIN_VALUE
        return awaiter.awaitParticipantContext(Duration.ZERO, this)
    }
}
