/*
 * Groups the visitor source, session store and queue client with one scope; by default a
 * SupervisorJob on Dispatchers.IO.
 */
package com.zenrolix

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

internal class ServiceHub @JvmOverloads constructor(
    val visitorSource: ChatState.VisitorSource,
    val sessionStore: SessionRepository,
    val queueClient: MessageRepository,
    val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
)
