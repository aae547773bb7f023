package com.zenrolix

import kotlinx.coroutines.rx3.await

internal interface AwaitableResultSource {
    // Awaits the implementation's single and returns the result it emits
    suspend fun awaitSingleResult(): Result<Any?> {
        // Any implementer that is not a FetchTokenCache fails here with a
        // ClassCastException.
        return (this as FetchTokenCache).createSingle().await()
    }
}
