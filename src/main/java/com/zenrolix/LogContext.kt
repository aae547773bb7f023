package com.zenrolix

import com.zenrolix.androidsdk.NetworkState
import com.zenrolix.androidsdk.internal.AppLifecycleObserver.AppLifeState
import io.reactivex.rxjava3.core.Observable
import java.util.Optional

/**
 * What log shipping needs from an initialized SDK: where to send the logs, and the streams its
 * log attributes and send timing follow. Handed to [Logger.setLogContext] on every init.
 */
internal class LogContext(
    val endpointConfig: EndpointConfig,
    val retrofitFactory: RetrofitFactory,
    val networkStates: Observable<NetworkState>,
    val lifecycleStates: Observable<AppLifeState>,
    val visitor: Observable<VisitorInternal>,
    val engagement: Observable<Optional<EngagementInternal>>
)
