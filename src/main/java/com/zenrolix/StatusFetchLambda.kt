/*
 * Wraps the holder's loader call as a coroutine block that returns its result.
 */
package com.zenrolix

import kotlinx.coroutines.CoroutineScope

internal fun loadBlock(holder: LoaderHolder): suspend CoroutineScope.() -> Any? = {
    holder.loader.load()
}
