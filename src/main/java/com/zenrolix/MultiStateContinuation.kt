/*
 * Holds the state of a suspended startMediaConnection call on the media manager: six slots for
 * locals kept across suspension, the resume value and a label. On resume it stores the unwrapped
 * result and calls startMediaConnection again with null arguments and itself, so the call
 * continues from the saved label and slots.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.zenrolix

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class MultiStateContinuation(
    @JvmField val mediaManager: MediaManager,
    continuation: Continuation<Any?>?,
) : ContinuationImpl(continuation) {
    @JvmField
    var savedFirst: Any? = null
    @JvmField
    var savedSecond: Any? = null
    @JvmField
    var savedThird: Any? = null

    @JvmField
    var savedFourth: Any? = null

    @JvmField
    var savedFifth: Any? = null

    @JvmField
    var savedSixth: Any? = null
    @JvmField
    var result: Any? = null
    @JvmField
    var label: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result.value
        // The sign bit tells the state machine that this is a resumed call.
        label = label or Int.MIN_VALUE
        return mediaManager.startMediaConnection(null, null, null, null, this)
    }
}
