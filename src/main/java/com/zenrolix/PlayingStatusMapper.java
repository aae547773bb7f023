/*
 * Shared function that null-checks the incoming change name and always yields
 * Media.Status.PLAYING; VideoImpl applies it to resumed events.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.comms.Media;

import io.reactivex.rxjava3.functions.Function;

public final class PlayingStatusMapper implements Function {
    public static final PlayingStatusMapper INSTANCE = new PlayingStatusMapper();

    @Override
    public final Object apply(Object value) {
        ((String) value).getClass();
        return Media.Status.PLAYING;
    }
}
