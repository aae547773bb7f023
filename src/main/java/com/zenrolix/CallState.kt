package com.zenrolix

/**
 * An incoming communication request on a media connection, with the actions to answer it. It is
 * answered once: accepting replies through [responder], declining runs the decline action.
 */
class CallState(
    @JvmField val request: OfferRequestMessage,
    @JvmField val responder: ObservableFactory,
    private val onDecline: Runnable,
) {
    @JvmField
    var resolved = false

    fun describe(): String = "{id=${request.id}, offer=${request.offer}, request=${request.request}}"

    fun decline() {
        if (resolved) return
        resolved = true
        onDecline.run()
    }
}
