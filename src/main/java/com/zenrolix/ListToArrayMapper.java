/*
 * Converts a List of chat messages into a ChatMessage array in list order.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.chat.ChatMessage;

import io.reactivex.rxjava3.functions.Function;

import java.util.List;

public final class ListToArrayMapper implements Function {
    public static final ListToArrayMapper instance = new ListToArrayMapper();

    @Override
    public final Object apply(Object item) {
        List messages = (List) item;
        // The zero-length array only fixes the element type; toArray allocates one of the list's
        // size, and an empty list yields an empty array.
        return (ChatMessage[]) messages.toArray(new ChatMessage[0]);
    }
}
