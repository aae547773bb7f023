/*
 * Asks the owner's connection controller to send a "decline" audio action for the target media
 * request, and suspends until that Rx request completes.
 */
package com.zenrolix

import kotlinx.coroutines.rx3.await

internal class DeclineCoroutine(
    val owner: MediaManager,
    val target: MediaRequestBody
) {
    suspend operator fun invoke(visitor: VisitorInternal) {
        owner.connectionController.sendRequest(
            visitor,
            target,
            AudioActionRequest("decline")
        ).await()
    }
}
