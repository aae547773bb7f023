/*
 * Sends each array of chat messages a stream emits to one request callback through
 * CallbackUtils.notifyCallbackResult.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.RequestCallback;
import com.zenrolix.androidsdk.chat.ChatMessage;

import io.reactivex.rxjava3.functions.Consumer;

public final class ChatMessagesCallbackConsumer implements Consumer<ChatMessage[]> {
    /**
     * Set once at construction; every emitted array goes to this same callback.
     */
    public final RequestCallback<ChatMessage[]> callback;

    public ChatMessagesCallbackConsumer(RequestCallback<ChatMessage[]> callback) {
        this.callback = callback;
    }

    @Override // io.reactivex.rxjava3.functions.Consumer
    public final void accept(ChatMessage[] messages) {
        CallbackUtils.notifyCallbackResult(this.callback, messages);
    }
}
