/*
 * Reports whether store.service says the feature is enabled, as the webChatConnector visitor
 * capability.
 */
package com.zenrolix

internal class ReadyCheckLambda(private val store: ServiceHolder) {
    suspend operator fun invoke(): VisitorCapabilities {
        val enabled = store.service.isFeatureEnabled()
        return VisitorCapabilities(
            webChatConnector = enabled
        )
    }
}
