/*
 * Converts an array of TranscriptMessageResponse into an ArrayList of chat messages, keeping the
 * array's order.
 */
package com.zenrolix;

import io.reactivex.rxjava3.functions.Function;

import java.util.ArrayList;

public final class ArrayToListFunction implements Function {
    public static final ArrayToListFunction instance = new ArrayToListFunction();

    @Override
    public final Object apply(Object item) {
        TranscriptMessageResponse[] array = (TranscriptMessageResponse[]) item;
        // The capacity matches the array, so the list never resizes; an empty array gives an empty
        // list.
        ArrayList list = new ArrayList(array.length);
        for (TranscriptMessageResponse transcriptMessage : array) {
            list.add(transcriptMessage.toChatMessage());
        }
        return list;
    }
}
