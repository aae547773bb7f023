package com.zenrolix.androidsdk.internal

import com.zenrolix.VisitorChatController
import com.zenrolix.androidsdk.NetworkState
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function

/**
 * On coming to the foreground, the current network state once, as a renewal trigger (the same
 * shape as the timer trigger's StateOnceMapper).
 */
internal class ForegroundStateMapper(private val controller: VisitorChatController) :
    Function<AppLifecycleObserver.AppLifeState, Observable<NetworkState>> {
    override fun apply(state: AppLifecycleObserver.AppLifeState): Observable<NetworkState> =
        controller.sdkSession.networkTracker.state.take(1L)
}
