/*
 * Pauses and resumes a screen-capture stream as the whole app process moves between background and
 * foreground, but only when its config's sharing scope is APP_BOUNDED. The constructor registers
 * this object with the process lifecycle in that case alone. Afterwards, ON_START and ON_STOP call
 * the base stream's resume and pause. Dispose runs the base cleanup first and then unregisters the
 * observer.
 */
package com.zenrolix.androidsdk.internal.medra;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.zenrolix.androidsdk.internal.ScreenSharingScope;
import com.zenrolix.androidsdk.internal.ScreenVideoSourceConfig;
import com.zenrolix.androidsdk.internal.SignalingChannel;
import com.zenrolix.androidsdk.internal.StreamProvider;
import com.zenrolix.androidsdk.internal.VideoSourceConfig;

import io.reactivex.rxjava3.core.Completable;

import org.webrtc.EglBase;
import org.webrtc.MediaStream;

public class ScreenStream extends BaseVideoStream implements LifecycleObserver {
    public ScreenStream(VideoSourceConfig videoSourceConfig, MediaStream mediaStream, Completable completable, StreamProvider streamProvider, EglBase.Context context, SignalingChannel signalingChannel) {
        super(mediaStream, completable, streamProvider, context, signalingChannel);
        // Only app-bounded sharing follows the app's foreground/background state.
        if (!((ScreenVideoSourceConfig) videoSourceConfig).getScope().equals(ScreenSharingScope.APP_BOUNDED)) {
            return;
        }
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    void onMoveToForeground() {
        resume();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    void onMoveToBackground() {
        pause();
    }

    @Override
    public void dispose() {
        super.dispose();
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(this);
    }
}
