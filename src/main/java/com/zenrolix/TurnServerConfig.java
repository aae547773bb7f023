package com.zenrolix;

import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * Builds the two TURN server URLs for a domain, UDP first, then TCP.
 */
public final class TurnServerConfig {
    public static final TurnServerConfig instance = new TurnServerConfig();

    private TurnServerConfig() {}

    public static List turnUrls(String domain)
    {
        // Both use the host "turn." followed by the domain on port 443 and differ only in the
        // transport query.
        String udpUrl = "turn:turn." + domain + ":443?transport=udp";
        String tcpUrl = "turn:turn." + domain + ":443?transport=tcp";
        return CollectionsKt.listOf(udpUrl, tcpUrl);
    }
}
