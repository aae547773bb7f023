package com.zenrolix;

public final class DefaultAcceptedMessageFactory implements GainFactory<CommunicationAcceptedMessage> {

    public static final DefaultAcceptedMessageFactory instance = new DefaultAcceptedMessageFactory();

    private DefaultAcceptedMessageFactory() {}

    @Override
    public CommunicationAcceptedMessage createFromLevel(double level) {
        // Fills in only the given level and the fixed value 2; the other fields are null.
        return new CommunicationAcceptedMessage(level, null, 2, null);
    }
}
