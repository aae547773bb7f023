/*
 * Helpers that turn nullable values into Option and read an Option back out, either with a default
 * or as null.
 */
@file:JvmName("OptionKt")

package com.zenrolix.androidsdk

/**
 * A non-null receiver becomes Some, and null becomes None.
 */
fun <T> T?.toOption(): Option<T> = if (this != null) Option.Some(this) else Option.None

fun <T> Option<T>.getOrElse(defaultValue: T): T = when (this) {
    is Option.Some<T> -> this.value
    is Option.None -> defaultValue
}

fun <T> Option<T>.getOrNull(): T? = when (this) {
    is Option.Some<T> -> this.value
    is Option.None -> null
}
