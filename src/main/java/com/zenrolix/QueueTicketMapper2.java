/*
 * Maps QueueTicketData to a QueueTicket by copying its ticket id and state and attaching this
 * mapper's CoroutineSessionManager, which every ticket it creates shares.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.queuing.QueueTicket;

import io.reactivex.rxjava3.functions.Function;

public final class QueueTicketMapper2 implements Function<QueueTicketData, QueueTicket> {
	public final CoroutineSessionManager sessionManager;

	public QueueTicketMapper2(CoroutineSessionManager sessionManager) {
		this.sessionManager = sessionManager;
	}

	@Override
	public final QueueTicket apply(QueueTicketData queueTicketData) {
		return new QueueTicket(
				queueTicketData.getTicketId(),
				queueTicketData.getState(),
				sessionManager
		);
	}
}
