/*
 * Sends an "accept" audio action for the stored media request through the owner's connection
 * controller, suspending until the Rx result completes.
 */
package com.zenrolix

import kotlinx.coroutines.rx3.await

internal class AcceptSuspendLambda(
    private val owner: MediaManager,
    private val request: MediaRequestBody
) {
    suspend operator fun invoke(session: VisitorInternal) {
        owner.run {
            connectionController.sendRequest(
                session,
                request,
                AudioActionRequest("accept")
            )
        }.await()
    }
}
