package com.zenrolix

object WebSocketUrls {
    private const val WSS_SCHEME = "wss://"

    fun withWssScheme(url: String): String = when {
        url.startsWith(WSS_SCHEME) -> url
        else -> WSS_SCHEME + url
    }
}
