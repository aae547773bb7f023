/*
 * Sends a decline action for the engagement request named by key, with the visitor's access token,
 * and awaits the call to extract its body.
 */
package com.zenrolix

import kotlinx.coroutines.rx3.await

internal class SendRequestJob(
    private val launcher: EngagementLauncher,
    private val key: String,
) {
    suspend fun run(visitor: VisitorInternal) {
        with(this.launcher.visitorSession) {
            ResultConverter.instance.extractBody(
                api.updateEngagementRequest(visitor.accessTokenData, key, mapOf("action" to "decline")).await()
            )
        }
    }
}
