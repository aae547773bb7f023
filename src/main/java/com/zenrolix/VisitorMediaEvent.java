/*
 * Names the visitor-media-event and declares VisitorMediaState as its payload type, so listeners
 * for this event receive visitor media state values.
 */
package com.zenrolix;

import androidx.annotation.NonNull;

import com.zenrolix.androidsdk.comms.Media;
import com.zenrolix.androidsdk.comms.VisitorMediaState;

public class VisitorMediaEvent implements Media.MediaEvent<VisitorMediaState> {

    @NonNull
    @Override
    public String getName() {
        return "visitor-media-event";
    }

    @NonNull
    @Override
    public Class<VisitorMediaState> getType() {
        return VisitorMediaState.class;
    }
}
