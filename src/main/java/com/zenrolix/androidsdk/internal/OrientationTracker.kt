/*
 * Keeps the device orientation in a BehaviorSubject seeded at construction and fed by
 * configuration-change callbacks, so each subscriber first gets the latest value and then every
 * later one.
 */
package com.zenrolix.androidsdk.internal

import android.content.ComponentCallbacks
import android.content.Context
import android.content.res.Configuration
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject

/**
 * Publishes the device orientation (Configuration.ORIENTATION_*), starting with the current one.
 */
class OrientationTracker(context: Context) : ComponentCallbacks {
    private val subject = BehaviorSubject.createDefault(context.resources.configuration.orientation)

    val orientations: Observable<Int> get() = subject

    init {
        context.registerComponentCallbacks(this)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        // Runs on any configuration change, so the same orientation can be emitted again.
        subject.onNext(newConfig.orientation)
    }

    @Deprecated("Deprecated in Java")
    override fun onLowMemory() {}
}
