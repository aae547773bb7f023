/*
 * Applies a fetched visitor to the controller's visitor state, storing its token with the push
 * token and clearing the updating flag, then subscribes for push when needed.
 */
package com.zenrolix

import io.reactivex.rxjava3.functions.Consumer

internal class VisitorTokenConsumer(
    val controller: com.zenrolix.VisitorChatController,
    val fcmToken: String?
) : Consumer<VisitorInternal> {
    override fun accept(visitor: VisitorInternal) {
        // The stored push token and the previous auth flag are both read before the updates below,
        // so the subscribe check compares against the prior state.
        val storedFcmToken =
            controller.visitorState.storage.visitorPreferences.preferences.getString("visitor_fcm_token", null)
        val previousAuthExternal = controller.visitorState.isAuthenticated
        controller.visitorState.isAuthenticated = visitor.authenticatedExternally
        controller.visitorState.storage.updateVisitorToken(visitor, fcmToken)
        controller.visitorState.updating = false
        val visitorAuthExternal = visitor.authenticatedExternally
        // Subscribing needs external authentication and a push token, and then happens only when
        // the token changed or authentication is new.
        if (!visitorAuthExternal || fcmToken == null) {
            return
        }
        if (fcmToken != storedFcmToken || !previousAuthExternal) {
            controller.visitorState.subscribe(visitor, fcmToken)
        }
    }
}
