/*
 * Shared function that null-checks the incoming change name and always yields
 * Media.Status.DISCONNECTED; VideoImpl applies it to disconnected events.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.comms.Media;

import io.reactivex.rxjava3.functions.Function;

public final class DisconnectedStatusMapper implements Function {
    public static final DisconnectedStatusMapper INSTANCE = new DisconnectedStatusMapper();

    @Override
    public final Object apply(Object value) {
        ((String) value).getClass();
        return Media.Status.DISCONNECTED;
    }
}
