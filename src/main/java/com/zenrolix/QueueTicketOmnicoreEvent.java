/*
 * Describes the omnicore event named "omnicore-queue-ticket" with a QueueTicket payload; name and
 * type are constants, so all instances behave the same.
 */
package com.zenrolix;

import androidx.annotation.NonNull;

import com.zenrolix.androidsdk.Glia;
import com.zenrolix.androidsdk.queuing.QueueTicket;

public class QueueTicketOmnicoreEvent implements Glia.OmnicoreEvent<QueueTicket> {

    @NonNull
    @Override
    public String getName() {
        return "omnicore-queue-ticket";
    }

    @NonNull
    @Override
    public Class<QueueTicket> getType() {
        return QueueTicket.class;
    }
}
