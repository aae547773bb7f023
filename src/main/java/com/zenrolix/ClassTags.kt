package com.zenrolix

import com.zenrolix.androidsdk.LogLevel

/** Kotlin forms of [ClassNames.getClassTag]: the log tag of an object, or of a class itself. */
val Class<*>.classTag: String get() = simpleName.ifEmpty { name }

val Any.logTag: String get() = ClassNames.getClassTag(this)

val Any.tag: String get() = ClassNames.getClassTag(this)

@JvmName("tagOf")
fun Any.getClassTag(): String = ClassNames.getClassTag(this)

fun logTag(any: Any): String = ClassNames.getClassTag(any)

/** Logs [message] at [level] under this tag. */
fun String.log(level: LogLevel, message: String) = Logger.log(level, this, message, null)

@JvmName("classTagOf")
fun getClassTag(any: Any): String = ClassNames.getClassTag(any)
