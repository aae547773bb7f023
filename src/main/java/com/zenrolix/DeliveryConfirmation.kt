package com.zenrolix

import com.zenrolix.androidsdk.GliaException
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.Flow

/**
 * Waits for the delivery confirmation of a sent message.
 *
 * If no confirmation arrives within [timeoutMs], the deferred is cancelled and a
 * [GliaException] with Cause.NETWORK_TIMEOUT is thrown.
 */
internal class DeliveryConfirmation @JvmOverloads constructor(
    val client: SessionRepository2,
    val messages: Flow<InteractionEntry>,
    private val timeoutMs: Long = 15000L
) {

    /**
     * Wait for [deferred] to be resolved by the delivery handshake.
     *
     * @throws GliaException with Cause.NETWORK_TIMEOUT if no confirmation arrives
     *   within [timeoutMs].
     */
    suspend fun awaitDelivery(deferred: Deferred<Unit>) {
        // The deferred yields Unit, so null here can only mean the timeout elapsed (15000 ms, i.e.
        // 15 s, by default).
        val confirmed = withTimeoutOrNull(timeoutMs) {
            deferred.await()
        }
        if (confirmed == null) {
            // Cancelled so that a late confirmation cannot complete it after the caller has
            // already been given a timeout.
            deferred.cancel()
            throw GliaException(
                "No delivery confirmation for the sent message",
                GliaException.Cause.NETWORK_TIMEOUT
            )
        }
    }
}
