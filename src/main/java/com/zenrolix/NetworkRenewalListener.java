/*
 * Rx consumer that logs the same fixed INFO message about a renewal attempt on every network state
 * emission, whatever the state, tagged with the controller's class tag.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.LogLevel;
import com.zenrolix.androidsdk.NetworkState;

import io.reactivex.rxjava3.functions.Consumer;

public final class NetworkRenewalListener implements Consumer<NetworkState> {
    public final VisitorChatController session;

    public NetworkRenewalListener(VisitorChatController session) {
        this.session = session;
    }

    @Override
    public final void accept(NetworkState state) {
        String tag = ClassNames.getClassTag(session);
        Logger.INSTANCE.log(LogLevel.INFO, tag, "Renewal attempt due to session clear request triggered", null);
    }
}
