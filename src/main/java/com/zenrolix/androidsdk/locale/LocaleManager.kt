/*
 * Declares locale operations: read or override a nullable locale code, look up strings by id, and
 * observe locale changes.
 */
package com.zenrolix.androidsdk.locale

import com.zenrolix.androidsdk.RequestCallback

interface LocaleManager {

    fun getCurrentLocaleCode(): String?

    fun overrideLocaleCode(localeCode: String?)

    fun getRemoteString(stringId: String): String?

    fun onLocaleChanged(callback: RequestCallback<String>)
}
