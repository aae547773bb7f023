/*
 * Gson model that carries one optional engagement action under the key "action".
 */
package com.zenrolix

import com.google.gson.annotations.SerializedName

internal data class Cause(@SerializedName("action") private val action: EngagementAction? = null)
