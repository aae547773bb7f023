/*
 * Function that turns a QueueTicketData into a QueueTicket holding its ticket id and state, plus
 * the CoroutineSessionManager given at construction, which every ticket it makes shares.
 */
package com.zenrolix;

import androidx.annotation.NonNull;

import com.zenrolix.androidsdk.queuing.QueueTicket;

import io.reactivex.rxjava3.functions.Function;

public final class QueueTicketMapper implements Function {
    public final CoroutineSessionManager queue;

    public QueueTicketMapper(CoroutineSessionManager queue) {
        this.queue = queue;
    }

    @NonNull
    @Override
    public Object apply(@NonNull Object data) {
        return new QueueTicket(((QueueTicketData) data).getTicketId(), ((QueueTicketData) data).getState(), this.queue);
    }
}
