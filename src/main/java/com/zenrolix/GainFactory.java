/*
 * Creates a CommunicationAcceptedMessage from a double level value.
 */
package com.zenrolix;

public interface GainFactory {
    CommunicationAcceptedMessage createFromLevel(double d);
}
