/*
 * Lets a chat message through an RxJava filter only when the held EngagementStream reports it as
 * the latest message.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.chat.ChatMessage;

import io.reactivex.rxjava3.functions.Predicate;

public final class ChatMessageFilter implements Predicate<ChatMessage> {
    public final EngagementStream handler;

    public ChatMessageFilter(EngagementStream handler) {
        this.handler = handler;
    }

    @Override
    public final boolean test(ChatMessage chatMessage) {
       return handler.isLatestMessage(chatMessage);
    }
}
