/*
 * Turns app lifecycle events into the IN_BACKGROUND flag of the live-observation state: each
 * AppLifeState is looked up in a switch-map table, and the flag on liveObservationCore.state is
 * updated from the result.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.internal.AppLifecycleObserver.AppLifeState;

import io.reactivex.rxjava3.functions.Consumer;

public final class BackgroundStateConsumer implements Consumer {
    public final LiveObservationManager liveObservationCore;

    public BackgroundStateConsumer(LiveObservationManager liveObservationCore) {
        this.liveObservationCore = liveObservationCore;
    }

    @Override
    public final void accept(Object obj) {
        AppLifeState state = (AppLifeState) obj;
        // A slot of 1 sets the flag to true and a slot of 2 sets it to false; any other slot
        // returns without touching the state.
        int index = EngagementStateSwitchMap.$SwitchMap$com$glia$androidsdk$internal$AppLifecycleObserver$AppLifeState[state.ordinal()];
        if (index != 1) {
            if (index != 2) {
                return;
            }
            this.liveObservationCore.state.update(EngagementConfig.LifecycleState.IN_BACKGROUND, false);
        } else {
            this.liveObservationCore.state.update(EngagementConfig.LifecycleState.IN_BACKGROUND, true);
        }
    }
}
