/*
 * Stateless filter that passes a MediaRequestBody only when its target is the visitor participant
 * and drops requests aimed at anyone else.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.chat.Chat;

import io.reactivex.rxjava3.functions.Predicate;

public final class IsVisitorParticipant implements Predicate {
    public static final IsVisitorParticipant INSTANCE = new IsVisitorParticipant();

    @Override
    public final boolean test(Object p0) {
        if (((MediaRequestBody) p0).getTarget() == Chat.Participant.VISITOR) {
            return true;
        }
        return false;
    }
}
