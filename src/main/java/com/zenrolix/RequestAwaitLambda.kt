/*
 * Calls endEngagement on the session API with the visitor's token data, the stored access token
 * and a new EndActionBody, awaits the Rx single and passes its result to ResultConverter.
 */
package com.zenrolix

import kotlinx.coroutines.rx3.await

internal class RequestAwaitLambda(
    private val engagementLauncher: EngagementLauncher,
    private val accessToken: String,
) : suspend (VisitorInternal) -> Unit {
    override suspend fun invoke(visitor: VisitorInternal) {
        val session = engagementLauncher.visitorSession
        val single = session.api.endEngagement(
            visitor.accessTokenData,
            accessToken,
            EndActionBody(),
        )
        val result = single.await()
        ResultConverter.instance.extractBody(result)
    }
}
