/*
 * Shared stateless RxJava step that converts each ChatMessageResponse into the public ChatMessage
 * type using the response's own toChatMessage method.
 */
package com.zenrolix;

import androidx.annotation.NonNull;

import io.reactivex.rxjava3.functions.Function;

public final class SessionStateMapper implements Function<ChatMessageResponse, com.zenrolix.androidsdk.chat.ChatMessage> {
    public static final SessionStateMapper instance = new SessionStateMapper();

    @Override
    @NonNull
    public final com.zenrolix.androidsdk.chat.ChatMessage apply(@NonNull ChatMessageResponse it) {
        return it.toChatMessage();
    }
}
