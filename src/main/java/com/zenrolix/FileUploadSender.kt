/*
 * Waits a limited time for a sent file's delivery confirmation, 15,000 ms unless another limit is
 * given, and turns a missed deadline into a network-timeout exception.
 */
package com.zenrolix

import com.zenrolix.androidsdk.GliaException
import java.util.UUID
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withTimeoutOrNull

internal class FileUploadSender @JvmOverloads constructor(
    private val client: FileUploadApi,
    private val events: Flow<InteractionEntry>,
    private val fileNameProvider: () -> String = { UUID.randomUUID().toString() },
    private val timeoutMillis: Long = 15_000L
) {
    suspend fun awaitDeliveryConfirmation(deliveryConfirmation: Deferred<Unit>) {
        val confirmation = withTimeoutOrNull(timeoutMillis) { deliveryConfirmation.await() }
        // Because await yields Unit, null here can only mean the time limit passed. The Deferred
        // is then cancelled so it does not stay pending.
        if (confirmation == null) {
            deliveryConfirmation.cancel()
            throw GliaException("No delivery confirmation for the sent file", GliaException.Cause.NETWORK_TIMEOUT)
        }
    }
}
