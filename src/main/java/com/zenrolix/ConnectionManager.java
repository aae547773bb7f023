/*
 * Contract for opening, closing and checking a connection, and for creating topic channels.
 */
package com.zenrolix;

import java.util.Map;

public interface ConnectionManager {
    EngagementChannel createChannel(String topic, Map param);

    void connect();

    void disconnect();

    boolean isConnected();
}
