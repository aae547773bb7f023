/*
 * On each poll, empties the store's listener and observer collections and pushes an empty set to
 * media issues, using the io scheduler unless another is passed.
 */
package com.zenrolix

import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.schedulers.Schedulers

internal class ClearingViewModel @JvmOverloads constructor(
    @JvmField val store: ConcurrentMapStore,
    @JvmField val events: ChatSubscriber,
    scheduler: Scheduler = Schedulers.io()
) : PollingTask(scheduler) {

    override fun onPoll() {
        store.listeners.clear()
        store.observers.clear()
        events.mediaIssues.onNext(emptySet<Any>())
    }
}
