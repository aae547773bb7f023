package com.zenrolix

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import kotlinx.coroutines.rx3.await

interface AwaitableResultSource {
    fun createSingle(): Single<out Result<Any?>>

    /**
     * Completes once the result is a success, or fails with the result's error.
     */
    fun fetchSiteInfo(): Completable = createSingle().flatMapCompletable { result ->
        result.fold({ Completable.complete() }, { Completable.error(it) })
    }


    // Awaits the implementation's single and returns the result it emits
    suspend fun awaitSingleResult(): Result<Any?> {
        // Any implementer that is not a FetchTokenCache fails here with a
        // ClassCastException.
        return (this as FetchTokenCache).createSingle().await()
    }
}
