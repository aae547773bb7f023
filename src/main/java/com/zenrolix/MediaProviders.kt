/*
 * Gson model for the local and remote audio and video provider names, where each field is nullable
 * and defaults to null.
 */
package com.zenrolix

import com.google.gson.annotations.SerializedName

/**
 * The id and both video types are private, so only the four provider names are readable from
 * outside.
 */
internal class MediaProviders(
    @SerializedName("id") private val id: Double? = null,
    @SerializedName("localAudioProvider") val localAudioProvider: String? = null,
    @SerializedName("localVideoProvider") val localVideoProvider: String? = null,
    @SerializedName("localVideoType") private val localVideoType: String? = null,
    @SerializedName("remoteAudioProvider") val remoteAudioProvider: String? = null,
    @SerializedName("remoteVideoProvider") val remoteVideoProvider: String? = null,
    @SerializedName("remoteVideoType") private val remoteVideoType: String? = null
)
