/*
 * Consumer that logs an INFO message, tagged with the controller's class tag, each time its
 * upstream emits. The emitted value is not read, so each emission only records that a renewal
 * attempt after expiration fired.
 */
package com.zenrolix;

import androidx.annotation.NonNull;

import com.zenrolix.androidsdk.LogLevel;

import io.reactivex.rxjava3.functions.Consumer;

public final class RenewalTriggerConsumer implements Consumer {
    public final VisitorChatController session;

    public RenewalTriggerConsumer(VisitorChatController session) {
        this.session = session;
    }

    @Override
    public void accept(@NonNull Object networkStateObj) {
        Logger.instance.log(LogLevel.INFO, ClassNames.getClassTag(this.session), "Renewal attempt after expiration time triggered", null);
    }
}
