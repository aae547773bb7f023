/*
 * Wraps a Kotlin lambda as an RxJava Function for use in Rx operators.
 */
package com.zenrolix

import io.reactivex.rxjava3.functions.Function

class MapFunction<T : Any, R : Any>(
    private val function: (T) -> R,
) : Function<T, R> {

    override fun apply(t: T): R {
        return function(t)
    }
}
