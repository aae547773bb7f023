/*
 * Fetches the visitor, then either sends visitor context for the action or runs the supplied
 * block, depending on the AndroidConnectorsWebChat flag, and reports the outcome through onError.
 */
package com.zenrolix

import com.zenrolix.androidsdk.GliaException
import kotlinx.coroutines.rx3.await
import java.util.concurrent.CancellationException
import java.util.function.Consumer

internal class EngagementActionProcessor(

    private val repository: EngagementLauncher,

    private val action: EngagementAction,

    private val block: suspend (VisitorInternal) -> Unit,

    private val onError: Consumer<GliaException?>?

) {

    suspend fun process() {

        try {

            // A failure fetching the visitor skips both branches and lands in the Exception catch.
            val visitor = repository.apiClient.visitorSource.visitor().await()

            if (repository.engagementRepository.getFlag(FeatureFlag.AndroidConnectorsWebChat)) {

                repository.sendVisitorContext(action, visitor)

            }

            else {

                block(visitor)

            }

            CallbackUtils.notifyEmpty(onError)

        } catch (throwable: CancellationException) {

            // Rethrown so that coroutine cancellation propagates instead of being reported through
            // onError.
            throw throwable

        } catch (exception: Exception) {

            CallbackUtils.logAndNotifyError(onError, exception, "Failed to process engagement lifecycle action")

        }

    }

}
