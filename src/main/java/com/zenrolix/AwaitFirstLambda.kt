package com.zenrolix

import io.reactivex.rxjava3.core.Observable
import kotlinx.coroutines.rx3.awaitFirst

// Waits for the first emission and returns its access token data.
internal class AwaitFirstLambda(
    private val source: Observable<VisitorInternal>) {

    /**
     * Suspends until the first emission. Throws NoSuchElementException if the source completes
     * empty.
     */
    suspend operator fun invoke(): BearerToken = source.awaitFirst().accessTokenData
}
