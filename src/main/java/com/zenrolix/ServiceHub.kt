package com.zenrolix

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

internal class ServiceHub @JvmOverloads constructor(
    val apiClient: ApiClient,
    val sessionStore: SessionRepository,
    val queueClient: FileRepository,
    val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
)
