package com.zenrolix.androidsdk.liveobservation;

/**
 * Screen sharing stays paused after pause until resume is called.
 */
public interface LiveObservation {
    /**
     * Pause screen sharing for the Visitor.
     */
    void pause();

    /**
     * Resume screen sharing for the Visitor.
     */
    void resume();
}
