/*
 * On each poll, empties the store's listeners and observers and pushes an empty warning set to
 * subscribers.
 */
package com.zenrolix

import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.schedulers.Schedulers

internal class StateClearingController @JvmOverloads constructor(

    @JvmField val store: ConcurrentMapHolder,

    @JvmField val events: ChatSubscriber,

    scheduler: Scheduler = Schedulers.io()

) : PollingTask(scheduler) {

    override fun onPoll() {

        store.listeners.clear()

        store.observers.clear()

        events.warnings.onNext(emptySet<Any>())

    }

}
