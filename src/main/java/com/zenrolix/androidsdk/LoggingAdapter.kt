/*
 * Sends log messages and errors to a logger that can be plugged in, with an optional map of string
 * parameters.
 */
package com.zenrolix.androidsdk

interface LoggingAdapter {
    fun log(logLevel: LogLevel, tag: String, message: String, params: Map<String, String>?)
    fun error(tag: String, message: String, throwable: Throwable?, params: Map<String, String>?)
}
