/*
 * Keeps one Observable per event type, plus the subscriptions made on it. This lets each listener
 * be subscribed once and disposed either on its own or for a whole event type. Consumers and
 * Runnables sit in separate maps of Disposer lists, and each subscription also gets an
 * error-logging consumer.
 */
package com.zenrolix

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import java.util.function.Consumer

class SubscriptionRegistry {
	companion object {
		@JvmStatic
		fun removeSubscription(
			subscriptions: MutableMap<String, MutableList<Disposer>>,
			eventType: String,
			listener: Any?
		) {
			// Disposes and removes only the first Disposer whose value equals the listener. Once
			// the event type's list is empty, its entry is dropped, so no stale key stays behind.
			subscriptions[eventType]?.let { subscriptionList ->
				findSubscription(subscriptionList, listener)?.let {
					it.dispose()
					subscriptionList.remove(it)
				}
				if (subscriptionList.isEmpty()) {
					subscriptions.remove(eventType)
				}
			}
		}

		private fun findSubscription(
			subscriptionList: List<Disposer>,
			listener: Any?
		): Disposer? {
			for (subscription in subscriptionList) {
				// Uses equals on the wrapped listener, so two equal listeners count as the same
				// subscription.
				if (subscription.value == listener)
					return subscription
			}
			return null
		}
	}

	/**
	 * Registry of [io.reactivex.rxjava3.core.Observable]s by event type, including those made from [io.reactivex.rxjava3.core.Completable]s
	 *
	 */
	private val observables = mutableMapOf<String, Observable<*>>()

	/**
	 * Registry of [io.reactivex.rxjava3.disposables.Disposable]s for [io.reactivex.rxjava3.core.Observable]s subscribed to with [java.util.function.Consumer]s
	 *
	 */
	@JvmField
	val consumers = mutableMapOf<String, MutableList<Disposer>>()

	/**
	 * Registry of [io.reactivex.rxjava3.disposables.Disposable]s for [io.reactivex.rxjava3.core.Observable]s subscribed to with [Runnable]s
	 *
	 */
	@JvmField
	val runnables = mutableMapOf<String, MutableList<Disposer>>()

	private fun disposeAll(subscriptions: MutableMap<String, MutableList<Disposer>>) {
		for (subscriptionList in subscriptions.values) {
			for (subscription in subscriptionList) {
				subscription.dispose()
			}
			subscriptionList.clear()
		}
		subscriptions.clear()
	}

	fun observableFor(eventType: String): Observable<*> =
		observables.get(eventType) ?: throw MessageException("No observables found for $eventType event type")

	@Synchronized
	fun registerObservable(eventType: String, observable: Observable<*>) {
		// A second registration for the same event type throws instead of replacing the first
		// Observable.
		if (!observables.containsKey(eventType)) {
			observables[eventType] = observable
		} else throw MessageException("$eventType - event type is already proxied")
	}

	@Synchronized
	fun subscribeRunnable(eventType: String, runnable: Runnable) {
		if (!isAlreadySubscribed(runnables, eventType, runnable)) {
			val disposable = observableFor(eventType).subscribe(RunnableConsumer(runnable), ErrorLogConsumer(this))
			runnables[eventType]?.add(RunnableDisposable(runnable, disposable))
		}
	}

	private fun isAlreadySubscribed(
		subscriptions: MutableMap<String, MutableList<Disposer>>,
		eventType: String,
		listener: Any?
	): Boolean {
		// putIfAbsent returns the previous list. Null means this call just created an empty list,
		// so the listener cannot already be there; otherwise the existing list is searched.
		val list = subscriptions.putIfAbsent(eventType, mutableListOf())
		return list != null && subscriptions[eventType]?.let { findSubscription(it, listener) } != null
	}

	@Synchronized
	fun subscribeConsumer(eventType: String, cls: Class<*>, listener: Consumer<*>) {
		if (!isAlreadySubscribed(consumers, eventType, listener)) {
			val disposable = observableFor(eventType).cast(cls).subscribe(ConsumerAdapter(listener as Consumer<Any?>), ObservableErrorLogger(this))
			consumers[eventType]?.add(WithConsumer(listener, disposable))
		}
	}

	@Synchronized
	fun registerCompletable(eventType: String, completable: Completable) {
		// toSingleDefault emits Unit once the Completable completes, so listeners fire on
		// completion and an error still arrives as an error.
		val observable = completable
			.toSingleDefault(Unit)
			.toObservable()
		registerObservable(eventType, observable)
	}

	@Synchronized
	fun unsubscribeAll(eventType: String) {
		// Clears subscriptions for the event type in both maps, but the registered Observable
		// stays, so later subscriptions still work.
		consumers[eventType]?.let {
			disposeAndRemove(it)
			consumers.remove(eventType)
		}
		runnables[eventType]?.let {
			disposeAndRemove(it)
			runnables.remove(eventType)
		}
	}

	private fun disposeAndRemove(subscriptions: MutableList<Disposer>) {
		subscriptions.forEach{ it.dispose() }
		subscriptions.clear()
	}

}
