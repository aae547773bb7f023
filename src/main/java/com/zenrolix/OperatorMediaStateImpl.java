/*
 * Operator-side media state that adds no behaviour, handing the audio and video parts to
 * MediaStateImpl unchanged.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.comms.OperatorMediaState;

public class OperatorMediaStateImpl extends MediaStateImpl implements OperatorMediaState {

    public OperatorMediaStateImpl(AudioConference audio, Checkable video) {
        super(audio, video);
    }
}
