package com.zenrolix;

import io.reactivex.rxjava3.functions.Function;

/**
 * Maps an operator to the typing stream for the session's engagement.
 */
public final class ParticipantStatusFetcher implements Function {
    public final FlagsService source;
    public final ConferenceSession identity;

    public ParticipantStatusFetcher(FlagsService source, ConferenceSession identity) {
        this.source = source;
        this.identity = identity;
    }

    @Override
    public final Object apply(Object item) {
        OperatorImpl operator = (OperatorImpl) item;
        // The operator is not read. startWithItem(false) makes subscribers first see "not typing",
        // and TypingStatusMapper wraps each Boolean in an OperatorTypingStatus.
        return source.typingRepository.observeTyping(source.chatState, identity.getEngagementId()).startWithItem(false).map(TypingStatusMapper.instance);
    }
}
