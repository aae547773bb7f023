/*
 * Controls one video stream: it reads the status, creates a view inside an Activity, pauses or
 * resumes, and registers an on-hold callback.
 */
package com.zenrolix.androidsdk.comms;

import android.app.Activity;

import androidx.annotation.NonNull;

import java.util.function.Consumer;

public interface Video {

    Media.Status getStatus();

    VideoView createVideoView(Activity activity);

    void pause();

    void resume();

    void setOnHoldHandler(@NonNull Consumer<Boolean> handler);
}
