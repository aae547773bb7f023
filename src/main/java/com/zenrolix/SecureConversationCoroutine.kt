/*
 * Runs a block for the visitor only when that visitor is authenticated externally, then calls
 * success. A GliaException from the lookup, the check or the block is logged and passed to fail.
 * Cancellation and any other exception propagate to the caller.
 */
package com.zenrolix

import com.zenrolix.androidsdk.GliaException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.rx3.await

internal class SecureConversationCoroutine(
	private val state: SecureConversationsState,
	private val block: suspend (VisitorInternal) -> Unit,
	private val success: () -> Unit,
	private val fail: (GliaException) -> Unit,
) {
	suspend fun run() {
		try {
			val visitor = state.visitorInteractor.getVisitorSource().await()
			if (visitor.authenticatedExternally.not()) throw GliaException(
				"Visitor should be authenticated",
				GliaException.Cause.AUTHENTICATION_ERROR
			)
			block(visitor)
			success.invoke()
		} catch (e: CancellationException) {
			throw e // CancellationException is implementation detail which should not leak to user.
		} catch (e: GliaException) {
			e.message?.let { Logger.d("Glia:SecureConversations", it, e) }
			fail(e)
		}
	}
}
