/*
 * Maps each network state to a stream of visitors. Connected states yield visitors fetched on
 * push-token updates, with retries; disconnected states yield an empty stream.
 */
package com.zenrolix;

import androidx.annotation.NonNull;

import com.zenrolix.androidsdk.NetworkState;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Function;

public final class NetworkStateMapper implements Function<NetworkState, Observable<? extends VisitorInternal>> {

    public final VisitorChatController manager;

    public NetworkStateMapper(VisitorChatController manager) {
        this.manager = manager;
    }

    @Override
    @NonNull
    public final Observable<? extends VisitorInternal> apply(@NonNull NetworkState state) {
        // While connected, each distinct push-token update triggers a fetch. switchMapSingle
        // drops an in-flight fetch when a newer update arrives.
        if (state.isConnected()) {
            ClassNames.getClassTag(manager);
            // distinctUntilChanged skips a token equal to the one just before it, so repeating the
            // same value does not trigger a second fetch.
            Observable updates = manager.visitorStorage.getTokenUpdates().distinctUntilChanged();
            Observable visitors = updates.switchMapSingle(new VisitorCreationFunction(manager));
            // retryWhen passes errors to VisitorRetryHandler, and whatever that handler emits
            // decides whether the token updates are subscribed to again.
            return visitors.retryWhen(new VisitorRetryHandler(manager));
        }
        ClassNames.getClassTag(manager);
        // The empty stream completes at once, so a disconnected state emits no visitor.
        return Observable.empty();
    }
}
