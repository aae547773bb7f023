package com.zenrolix

import com.zenrolix.androidsdk.GliaException
import com.zenrolix.androidsdk.queuing.Queue
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.functions.Function
import java.util.Collections
import java.util.function.Consumer
import org.json.JSONArray
import org.json.JSONObject

internal class ChannelQueueHub(
    emitterRequestHandler: Observable<EmitterRequestHandler>
) {

    val disposables = CompositeDisposable()

    /**
     * replay(1) hands late subscribers the latest source, and refCount disposes the upstream once
     * the last subscriber leaves.
     */
    val queueEvents by lazy {
        emitterRequestHandler
            .switchMap(MultiQueueMapper)
            .replay(1)
            .refCount()
    }

    /** Queue id to its callbacks (keyToValue) and callback to its queue ids (valueToKey). */
    val registry by lazy {
        BiMultiMap()
    }

    var multiQueueStream: Observable<out Any>? = null


    /**
     * Subscribe to queue updates for a list of queue IDs.
     *
     * @param queueIds array of queue Ids to watch
     * @param errorCallback consumer for errors
     * @param queueCallback the queue callback that is going to be called on new data
     */
    fun subscribeQueues(
        queueIds: Array<String?>?,
        errorCallback: Consumer<GliaException?>,
        queueCallback: Consumer<Queue?>?,
    ) {
        // Null or empty ids, or a null callback, return silently; errorCallback is not called.
        if (queueIds.isNullOrEmpty() || queueCallback == null) return

        // Ids are checked before the registry is touched, so one invalid id means none of the ids
        // get registered.
        if (queueIds.any { !IdValidator.isValid(it) }) {
            errorCallback.accept(
                GliaException(
                    "One or more Queue Ids are invalid",
                    GliaException.Cause.INVALID_INPUT
                )
            )
            return
        }

        val ids = queueIds.toList()
        // Registration must come before ensureMultiQueueStream, which starts the stream only when
        // the registry is non-empty.
        registry.putAllKeys(ids as List<Any>, queueCallback)

        ensureMultiQueueStream(errorCallback)

        disposables.add(
            queueEvents
                .subscribe(
                    WatchSubscriber(this) as io.reactivex.rxjava3.functions.Consumer<Any?>,
                    QueueTopicErrorConsumer(this, errorCallback)
                )
        )
    }

    /**
     * Starts the combined queue stream while there are subscribers and stops it once there are none.
     */
    fun ensureMultiQueueStream(errorCallback: Consumer<GliaException?>) {
        if (multiQueueStream == null && hasListeners()) {
            multiQueueStream = queueEvents
                .switchMap { handler -> ChangeEventMapper.INSTANCE.apply(handler) as Observable<JSONObject> }
                .flatMap(JsonObservableMapper(this, errorCallback))
                .also { mqs ->
                    disposables.add(
                        mqs.subscribe(
                            QueueUpdateHandler(this),
                            QueueStateErrorHandler(this, errorCallback)
                        )
                    )
                }
        }
        if (multiQueueStream != null && !hasListeners()) {
            multiQueueStream = null
            // clear() disposes every subscription in the set, including those added by
            // subscribeQueues, but the set stays usable.
            disposables.clear()
        }
    }

    fun dispatchQueue(queue: Queue) {
        val kv = registry
        // Callbacks run after the lock is released, so a callback that touches the registry does
        // not run while holding it.
        synchronized(kv) {
            (kv.keyToValue.map[queue.id] as List<Consumer<Queue?>?>?)?.takeIf { it.isNotEmpty() }
                ?.let { Collections.unmodifiableList(ArrayList(it)) }
        }.orEmpty().filterNotNull().forEach { c -> c.accept(queue) }
    }

    /** True while any callback is registered for any queue. */
    fun hasListeners(): Boolean = synchronized(registry) { registry.valueToKey.map.isNotEmpty() }

    /** Queue ids that still have callbacks. */
    fun watchedQueueIds(): Set<String?> = synchronized(registry) {
        registry.keyToValue.map.filter { (it.value as List<*>).isNotEmpty() }.keys.map { it as String? }.toSet()
    }

    /**
     * Removes the callback from every queue it watched. The channel then watches only the queues
     * left, and the stream stops once no callback is left.
     */
    fun unsubscribe(queueCallback: Consumer<Queue?>) {
        registry.removeValue(queueCallback)
        if (hasListeners()) {
            disposables.add(queueEvents.take(1).subscribe(WatchSubscriber(this) as io.reactivex.rxjava3.functions.Consumer<Any?>, QueueTopicErrorConsumer(this, null)))
        } else {
            ensureMultiQueueStream(Consumer { })
        }
    }

    object MultiQueueMapper : Function<EmitterRequestHandler, ObservableSource<*>> {
        @Throws(Throwable::class)
        override fun apply(it: EmitterRequestHandler): ObservableSource<*> =
            it.observe("queue:multi", emptyMap())
    }

    companion object {

        @JvmField
        val TAG = "Glia:" + ChannelQueueHub::class.java.simpleName

        /**
         * For example, ids {"a", "b"} give {"topics":["queue:a","queue:b"]}, and a null id gives
         * "queue:null".
         */
        fun buildTopicsJson(ids: Set<String?>) = JSONObject().put(
            "topics",
            JSONArray(ids.map { id -> "queue:$id" }.toCollection(ArrayList()))
        )

        @JvmStatic
        fun notifyError(message: String?, errorCallback: Consumer<GliaException?>?) =
            errorCallback?.accept(
                GliaException(message, GliaException.Cause.INTERNAL_ERROR)
            )
    }
}
