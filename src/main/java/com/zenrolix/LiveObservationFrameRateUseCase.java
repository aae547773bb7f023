/*
 * Holder of the two inputs for choosing a live observation frame rate: an AwaitableResultSource
 * and an Observable of NetworkState, each rejected when null before it is stored.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.NetworkState;

import io.reactivex.rxjava3.core.Observable;

import org.jetbrains.annotations.NotNull;

public final class LiveObservationFrameRateUseCase {
    public final AwaitableResultSource networkRepo;
    public final Observable networkStates;

    public LiveObservationFrameRateUseCase(@NotNull AwaitableResultSource awaitableResultSource, @NotNull Observable<NetworkState> observable) {
        awaitableResultSource.getClass();
        observable.getClass();
        this.networkRepo = awaitableResultSource;
        this.networkStates = observable;
    }
}
