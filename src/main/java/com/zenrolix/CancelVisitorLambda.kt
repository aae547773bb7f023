package com.zenrolix

import kotlinx.coroutines.rx3.await

internal suspend fun cancelVisitor(
    engagementLauncher: EngagementLauncher,
    visitor: VisitorInternal,
    requestId: String
) {
    // await suspends until the Single finishes. An error is thrown here, before ResultConverter sees
    // anything.
    val result = engagementLauncher.visitorSession.api
        .updateEngagementRequest(visitor.accessTokenData, requestId, mapOf("action" to "cancel"))
        .await()
    ResultConverter.instance.extractBody(result)
}
