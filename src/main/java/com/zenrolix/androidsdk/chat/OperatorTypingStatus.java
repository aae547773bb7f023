/*
 * Reports, as a single flag, whether the operator is currently typing.
 */
package com.zenrolix.androidsdk.chat;

public interface OperatorTypingStatus {
    boolean isTyping();
}
