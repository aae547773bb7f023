package com.zenrolix

import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function
import kotlinx.coroutines.rx3.await
import retrofit2.adapter.rxjava3.Result

internal class ResultAwaitLambda(
    private val fetcher: ChatConnectionManager,
    private val visitor: VisitorInternal
) {
    /**
     * ResultConverter turns each Result into a Single; await suspends until it resolves and
     * rethrows any error.
     */
    suspend operator fun invoke(): String {
        return fetcher.ticketService.api
            .createAuthTicket(visitor.accessTokenData)
            .flatMap(
                Function<Result<WebSocketResponse>, Single<WebSocketResponse>>(
                    ResultConverter.instance::toSingle
                )
            )
            .await().authTicket
    }
}
