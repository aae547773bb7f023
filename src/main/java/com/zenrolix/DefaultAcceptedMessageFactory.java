package com.zenrolix;

public final class DefaultAcceptedMessageFactory implements GainFactory {

    public static final DefaultAcceptedMessageFactory instance = new DefaultAcceptedMessageFactory();

    private DefaultAcceptedMessageFactory() {}

    @Override
    public CommunicationAcceptedMessage createFromLevel(double level) {
        // Fills in only the given level; the video options stay null.
        return new CommunicationAcceptedMessage(level, null);
    }
}
