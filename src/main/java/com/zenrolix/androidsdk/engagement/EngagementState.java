/*
 * Snapshot of an engagement: its id, action on end, operator, visitor status and capabilities. The
 * default method combines two of these to detect a transfer to secure conversation.
 */
package com.zenrolix.androidsdk.engagement;

import com.zenrolix.androidsdk.Engagement;
import com.zenrolix.androidsdk.Operator;
import com.zenrolix.RetainedAtRuntime;
import com.google.gson.annotations.SerializedName;

import org.jetbrains.annotations.NotNull;

public interface EngagementState {

    enum VisitorStatus {
        @SerializedName("engaged")
        ENGAGED,
        @SerializedName("transferring")
        TRANSFERRING,
        @RetainedAtRuntime
        UNKNOWN
    }

    @NotNull
    String getId();

    @NotNull
    Engagement.ActionOnEnd getActionOnEnd();

    @NotNull
    Operator getOperator();

    @NotNull
    VisitorStatus getVisitorStatus();

    @NotNull
    Capabilities getCapabilities();

    /**
     * Returns true only when text is allowed and the visitor is transferring. For example, text
     * allowed with status ENGAGED gives false, and text not allowed with TRANSFERRING also gives
     * false.
     */
    default boolean isLiveEngagementTransferredToSecureConversation() {
        return getCapabilities().isText()
                && getVisitorStatus() == VisitorStatus.TRANSFERRING;
    }
}
