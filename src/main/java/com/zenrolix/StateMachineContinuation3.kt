/*
 * Resume frame for EngagementLauncher.createEngagement with six argument slots, an engagement info
 * slot and the last result. On resume it stores the result, sets the label's high bit and calls
 * createEngagement again with null arguments and itself.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.zenrolix

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class StateMachineContinuation3(
    val owner: EngagementLauncher,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {

    var arg0: Any? = null
    var arg1: Any? = null
    var arg2: Any? = null
    var arg3: Any? = null
    var arg4: Any? = null
    var arg5: Any? = null
    var session: EngagementInfo? = null
    var result: Any? = null

    var label = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        label = label or Int.MIN_VALUE
        return owner.createEngagement(null, null, null, null, null, this)
    }
}
