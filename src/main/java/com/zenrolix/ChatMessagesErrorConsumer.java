/*
 * Error handler for an Rx chat-messages stream: each Throwable it receives is passed to the stored
 * RequestCallback through CallbackUtils.notifyCallbackThrowable.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.RequestCallback;
import com.zenrolix.androidsdk.chat.ChatMessage;

import io.reactivex.rxjava3.functions.Consumer;

public final class ChatMessagesErrorConsumer implements Consumer {
    public final RequestCallback callback;

    public ChatMessagesErrorConsumer(RequestCallback<ChatMessage[]> callback) {
        this.callback = callback;
    }

    @Override
    public final void accept(Object o) {
        // The cast throws ClassCastException if anything other than a Throwable arrives.
        Throwable it = (Throwable) o;
        CallbackUtils.notifyCallbackThrowable(this.callback, it);
    }
}
