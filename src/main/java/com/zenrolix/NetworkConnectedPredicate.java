/*
 * Shared RxJava filter that lets a network state through only while it reports a connection, and
 * drops disconnected states.
 */
package com.zenrolix;

import androidx.annotation.NonNull;

import com.zenrolix.androidsdk.NetworkState;

import io.reactivex.rxjava3.functions.Predicate;

public final class NetworkConnectedPredicate implements Predicate<NetworkState> {
    public static final NetworkConnectedPredicate instance = new NetworkConnectedPredicate();

    @Override
    public final boolean test(@NonNull NetworkState it) {
        return it.isConnected();
    }
}
