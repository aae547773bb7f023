/*
 * Pairs a Runnable with an Rx Disposable: getValue exposes the runnable, while dispose cancels
 * only the disposable.
 */
package com.zenrolix

import io.reactivex.rxjava3.disposables.Disposable

internal data class RunnableDisposable(
    private val callback: Runnable,
    private val disposable: Disposable
) : Disposer {
    override fun getValue(): Any {
        return callback
    }

    override fun dispose() {
        disposable.dispose()
    }

    override fun toString(): String = "WithRunnable(callback=$callback, disposable=$disposable)"
}
