/*
 * Shared function that null-checks the incoming change name and always yields Media.Status.PAUSED;
 * VideoImpl applies it to paused events.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.comms.Media;

import io.reactivex.rxjava3.functions.Function;

public final class PausedStatusMapper implements Function {
    public static final PausedStatusMapper INSTANCE = new PausedStatusMapper();

    @Override
    public final Object apply(Object value) {
        ((String) value).getClass();
        return Media.Status.PAUSED;
    }
}
