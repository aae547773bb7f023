package com.zenrolix.androidsdk.omnibrowse;

import androidx.annotation.NonNull;

import com.zenrolix.androidsdk.RequestCallback;
import com.zenrolix.OmnibrowseEngagementRequestEvent;
import com.zenrolix.OmnibrowseEngagementEvent;

import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

/**
 * Visitor code lookup and event subscriptions. The two-argument off removes one callback, and the
 * one-argument off removes every callback for that event.
 */
public interface Omnibrowse {
    /**
     * Holds the event constants to pass to on and off. The private constructor keeps this class a
     * holder of constants only.
     */
    final class Events {

        /**
         * Broadcasts events related to engagement requests.
         */
        public static final OmnibrowseEngagementRequestEvent ENGAGEMENT_REQUEST = new OmnibrowseEngagementRequestEvent();

        /**
         * Broadcasts engagement events.
         */
        public static final OmnibrowseEngagementEvent ENGAGEMENT = new OmnibrowseEngagementEvent();

        private Events() {} // you shall not instantiate
    }

    /**
     * T ties an event to the Consumer type that on and off accept for it.
     */
    interface OmnibrowseEvent<T> {
        /**
         * Every event implementation must return a non-null name and type.
         */
        @NotNull
        String getName();

        @NotNull
        Class getType();
    }

    /**
     * Get Omnibrowse visitor code as defined by the specified onSuccess callback or error if error occurs.
     *
     * @param onSuccess Callback for a successfully received Omnibrowse Visitor Code object.
     */
    void getVisitorCode(@NonNull RequestCallback<VisitorCode> onSuccess);

    /**
     * Register a callback on Omnibrowse event to be executed.
     *
     * @param event    - Omnibrowse event to subscribe to. Use the {@link Omnibrowse.Events}.
     * @param callback - callback that will be executed.
     */
    <T> void on(@NonNull OmnibrowseEvent<T> event, @NonNull Consumer<T> callback);

    /**
     * Remove the callback on Omnibrowse event to be executed.
     *
     * @param event    - Omnibrowse event to subscribe to. Use the {@link Omnibrowse.Events}.
     * @param callback - callback that will be removed.
     */
    <T> void off(@NonNull OmnibrowseEvent<T> event, @NonNull Consumer<T> callback);

    /**
     * Remove callbacks on Omnibrowse event to be executed.
     *
     * @param event    - Omnibrowse event to subscribe to. Use the {@link Omnibrowse.Events}.
     */
    <T> void off(@NonNull OmnibrowseEvent<T> event);
}
