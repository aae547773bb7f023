/*
 * Exposes camera selection and typed event subscription for media changes. Callers pick a
 * descriptor from Events and pass it to on with a Consumer typed by that descriptor's parameter.
 * They pass the same descriptor to an off overload, with or without the handler, to unregister.
 */
package com.zenrolix.androidsdk.comms;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenrolix.MediaQualityUpdateEvent;
import com.zenrolix.MediaUpgradeOfferEvent;
import com.zenrolix.OperatorMediaEvent;
import com.zenrolix.VisitorMediaEvent;

import java.util.List;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

public interface Media {

    enum Status {
        PLAYING,
        PAUSED,
        DISCONNECTED
    }

    /**
     * The type parameter T ties a descriptor to the payload type its handlers receive, while
     * getType returns that type only as a raw Class.
     */
    interface MediaEvent<T> {
        @NotNull
        String getName();

        @NotNull
        Class getType();
    }

    final class Events {
        /**
         * The private constructor keeps Events a holder of shared descriptor constants only.
         */
        private Events() {
        }

        public static final MediaUpgradeOfferEvent MEDIA_UPGRADE_OFFER = new MediaUpgradeOfferEvent();

        public static final OperatorMediaEvent OPERATOR_STATE_UPDATE = new OperatorMediaEvent();

        public static final VisitorMediaEvent VISITOR_STATE_UPDATE = new VisitorMediaEvent();

        public static final MediaQualityUpdateEvent MEDIA_QUALITY_UPDATE = new MediaQualityUpdateEvent();
    }

    @NonNull
    List<@NotNull CameraDevice> getCameraDevices();

    @Nullable
    CameraDevice getCurrentCameraDevice();

    void setCameraDevice(@NonNull CameraDevice cameraDevice);

    <T> void on(@NonNull MediaEvent<T> mediaEvent, @NonNull Consumer<T> handler);

    <T> void off(@NonNull MediaEvent<T> mediaEvent, @NonNull Consumer<T> handler);

    <T> void off(@NonNull MediaEvent<T> mediaEvent);
}
