package com.zenrolix.androidsdk.internal

import io.reactivex.rxjava3.functions.Predicate

/** Lets through only the app coming to the foreground. */
internal object ForegroundPredicate : Predicate<AppLifecycleObserver.AppLifeState> {
    override fun test(state: AppLifecycleObserver.AppLifeState): Boolean =
        state == AppLifecycleObserver.AppLifeState.FOREGROUND
}
