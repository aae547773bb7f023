/*
 * Pairs a callback with its subscription, so the Disposer exposes the callback and disposing it
 * cancels the subscription.
 */
package com.zenrolix

import io.reactivex.rxjava3.disposables.Disposable
import java.util.function.Consumer

data class WithConsumer(val callback: Consumer<*>, val disposable: Disposable): Disposer {
    override fun getValue(): Any? = callback
    override fun dispose() {
       disposable.dispose()
    }
}
