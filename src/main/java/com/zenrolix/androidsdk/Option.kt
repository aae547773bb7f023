/*
 * A small optional type, where None means no value and Some wraps a value.
 */
package com.zenrolix.androidsdk

sealed interface Option<out T> {
    object None : Option<Nothing>
    data class Some<T>(val value: T) : Option<T>
}
