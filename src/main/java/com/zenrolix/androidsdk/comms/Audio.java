/*
 * Controls one audio stream: it reads the status, mutes or unmutes, and registers an on-hold
 * callback that takes a Boolean.
 */
package com.zenrolix.androidsdk.comms;

import androidx.annotation.NonNull;

import java.util.function.Consumer;

public interface Audio {

    Media.Status getStatus();

    void mute();

    void unmute();

    void setOnHoldHandler(@NonNull Consumer<Boolean> handler);
}
