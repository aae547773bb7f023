/*
 * Consumer that asks the controller to schedule the next renewal each time a visitor is emitted,
 * ignoring the visitor value itself.
 */
package com.zenrolix;

import androidx.annotation.NonNull;

import io.reactivex.rxjava3.functions.Consumer;

public final class RefreshConsumer implements Consumer<VisitorInternal> {

    public final VisitorChatController manager;

    public RefreshConsumer(VisitorChatController manager) {
        this.manager = manager;
    }

    @Override
    public final void accept(@NonNull VisitorInternal it) {
        this.manager.scheduleRenewal();
    }
}
