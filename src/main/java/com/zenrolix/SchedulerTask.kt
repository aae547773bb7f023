/*
 * On each poll, emits an empty set into the store's network-issues stream, and defaults to the IO
 * scheduler.
 */
package com.zenrolix

import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.schedulers.Schedulers

internal class SchedulerTask @JvmOverloads constructor(
    @JvmField val store: ChatSubscriber,
    scheduler: Scheduler = Schedulers.io()
) : PollingTask(scheduler) {
    override fun onPoll() {
        store.networkIssues.onNext(emptySet<Any>())
    }
}
