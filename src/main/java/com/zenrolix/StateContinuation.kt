/*
 * Holds the state of a suspended runWithSession call on the media manager: two slots for saved
 * locals, the resume result and a label. On resume it calls runWithSession again with null
 * arguments and itself, continuing from the saved label.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.zenrolix

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class StateContinuation(
    @JvmField val mediaManager: MediaManager,
    continuation: Continuation<Any?>?,
) : ContinuationImpl(continuation) {
    @JvmField
    var savedFirst: Any? = null

    @JvmField
    var savedSecond: Any? = null

    @JvmField
    var result: Any? = null

    @JvmField
    var label: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // The sign bit tells the state machine that this is a resumed call.
        label = label or Int.MIN_VALUE
        return mediaManager.runWithSession(null, null, this)
    }
}
