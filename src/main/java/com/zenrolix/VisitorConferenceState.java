package com.zenrolix;

import com.zenrolix.androidsdk.comms.VisitorMediaState;

/**
 * Visitor-side media state built from an audio conference and a video state, both handled by
 * MediaStateImpl.
 */
public class VisitorConferenceState extends MediaStateImpl implements VisitorMediaState {

    public VisitorConferenceState(AudioConference audioConference, Checkable videoState) {
        super(audioConference, videoState);
    }
}
