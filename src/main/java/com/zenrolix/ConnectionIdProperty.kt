/*
 * Reads a ReadyMessage's connection id and returns it untyped.
 */
package com.zenrolix

internal object ConnectionIdProperty {
    fun get(o: ReadyMessage): Any? = o.connectionId
}
