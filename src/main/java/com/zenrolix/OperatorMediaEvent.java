/*
 * Pairs the "operator-media-event" media event name with its OperatorMediaState payload type, for
 * subscribing to operator media changes.
 */
package com.zenrolix;

import androidx.annotation.NonNull;

import com.zenrolix.androidsdk.comms.Media;
import com.zenrolix.androidsdk.comms.OperatorMediaState;

public class OperatorMediaEvent implements Media.MediaEvent<OperatorMediaState> {

    @NonNull
    @Override
    public String getName() {
        return "operator-media-event";
    }

    @NonNull
    @Override
    public Class<OperatorMediaState> getType() {
        return OperatorMediaState.class;
    }
}
