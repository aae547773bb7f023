/*
 * Pairs a card-style operator message with the visitor message sent in reply to it.
 */
package com.zenrolix.androidsdk.chat;

import androidx.annotation.NonNull;

public interface CardResponse {
    @NonNull
    VisitorMessage getVisitorResponseMessage();

    @NonNull
    OperatorMessage getCardMessage();
}
