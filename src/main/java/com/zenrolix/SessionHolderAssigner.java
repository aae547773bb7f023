/*
 * Stores each emitted communication controller in the engagement session's communication field. A
 * later emission overwrites the earlier one.
 */
package com.zenrolix;

import io.reactivex.rxjava3.functions.Consumer;

public final class SessionHolderAssigner implements Consumer<CommunicationController> {

    public final EngagementSession holder;

    public SessionHolderAssigner(EngagementSession holder) {
        this.holder = holder;
    }

    @Override
    public void accept(CommunicationController session) {
        this.holder.communication = session;
    }
}
