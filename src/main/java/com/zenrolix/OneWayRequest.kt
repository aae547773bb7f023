package com.zenrolix

import com.google.gson.annotations.SerializedName

/**
 * The "media_options" body of a queue ticket or engagement request: whether the visitor's video is
 * one-way (the visitor only sees the operator).
 */
data class OneWayRequest(
    @SerializedName("one_way")
    val oneWay: Boolean
)
