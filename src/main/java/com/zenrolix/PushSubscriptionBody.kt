/*
 * Gson request body that registers a push token for an app installation. Only the installation id,
 * token and nullable locale must be given. The rest default to android, a fixed SDK version, one
 * capability and all categories.
 */
package com.zenrolix

import com.google.gson.annotations.SerializedName

internal data class PushSubscriptionBody @JvmOverloads constructor(

    @SerializedName("app_installation_id")
    val appInstallationId: String,

    @SerializedName("push_token")
    val pushToken: String,

    @SerializedName("locale_code")
    val localeCode: String?,

    @SerializedName("platform")
    val platform: String = "android",

    @SerializedName("sdk_version")
    val sdkVersion: String = "4.0.2",

    @SerializedName("capabilities")
    val capabilities: List<String> = listOf("secure_conversation_message"),

    @SerializedName("categories")
    val categories: List<String> = listOf("all")
)
