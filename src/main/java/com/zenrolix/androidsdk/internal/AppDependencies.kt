package com.zenrolix.androidsdk.internal

import android.content.Context
import com.zenrolix.androidsdk.NetworkTracker
import io.reactivex.rxjava3.subjects.PublishSubject

/**
 * What the SDK needs from the app process; built once and kept across every init.
 */
class AppDependencies(context: Context, @JvmField val networkTracker: NetworkTracker) {
    val context: Context = context.applicationContext

    val lifecycleTracker = AppLifecycleObserver()

    val orientationTracker = OrientationTracker(this.context)

    /**
     * SDK-wide events such as [RESET_EVENT] when the visitor session or authentication is cleared.
     */
    val sdkEvents: PublishSubject<String> = PublishSubject.create()

    companion object {
        const val RESET_EVENT = "reset"
    }
}
