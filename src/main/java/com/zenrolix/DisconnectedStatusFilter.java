/*
 * Shared stateless predicate that passes only Media.Status.DISCONNECTED; VideoImpl uses it with
 * takeUntil, so its status stream ends right after emitting a disconnect.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.comms.Media;

import io.reactivex.rxjava3.functions.Predicate;

public final class DisconnectedStatusFilter implements Predicate {
    public static final DisconnectedStatusFilter INSTANCE = new DisconnectedStatusFilter();

    @Override
    public final boolean test(Object value) {
        Media.Status status = (Media.Status) value;
        status.getClass();
        return status == Media.Status.DISCONNECTED;
    }
}
