package com.zenrolix.androidsdk.internal

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject

/**
 * Follows the whole app's lifecycle and publishes whether it is in the foreground. The latest
 * state is replayed to each new subscriber.
 */
class AppLifecycleObserver(private val owner: LifecycleOwner) : LifecycleEventObserver {

    enum class AppLifeState { FOREGROUND, BACKGROUND, DESTROYED }

    private val subject = BehaviorSubject.createDefault(AppLifeState.BACKGROUND)

    val states: Observable<AppLifeState> get() = subject

    val events: Observable<AppLifeState> get() = subject

    constructor() : this(ProcessLifecycleOwner.get())

    init {
        // Observers must be added on the main thread.
        AndroidSchedulers.mainThread().scheduleDirect { owner.lifecycle.addObserver(this) }
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_START -> subject.onNext(AppLifeState.FOREGROUND)
            Lifecycle.Event.ON_STOP -> subject.onNext(AppLifeState.BACKGROUND)
            Lifecycle.Event.ON_DESTROY -> subject.onNext(AppLifeState.DESTROYED)
            else -> {}
        }
    }
}
