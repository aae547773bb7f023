/*
 * Derives every service address from the region in CoreConfiguration. A base domain is picked once
 * at construction and inserted into the pubsub, omnibrowse, API, logger and watchtower URLs, and
 * into websocket URLs built on demand from a path. The STUN URL is the same for every region. The
 * TURN list is built lazily on first read by appending a region's hostname entries to its
 * IP-address entries. For a custom region, the hostname entries come from
 * TurnServerConfig.turnUrls with that region's domain.
 */
package com.zenrolix

import com.zenrolix.androidsdk.CoreConfiguration
import com.zenrolix.androidsdk.Region

/**
 * Configuration for API endpoints and service URLs.
 *
 * This class centralizes all endpoint configurations for different regions
 * and environments.
 */
class EndpointConfig(
    val coreConfiguration: CoreConfiguration
) : EventMarker {

    /**
     * Base domain for the configured region.
     */
    private val domain  = when (val region = coreConfiguration.region) {
        Region.EU -> "vendor-eu.example"
        Region.US -> "vendor.example"
        Region.Beta -> "beta.vendor.example"
        is Region.Custom -> region.domain
    }

    /**
     * The list is built once, on first access. Kotlin's default synchronized lazy mode makes
     * concurrent first reads share one result.
     */
    val turnServers: List<String?> by lazy { buildTurnServers(this) }

    val stunUrl = "stun:stun.l.google.com:19302"

    val pubsubUrl = "wss://pubsub.$domain/notifications/websocket"

    val omnibrowseUrl = "https://omnibrowse.$domain"

    val apiUrl = "https://api.$domain"

    val loggerUrl = "https://client-logger.$domain"

    /**
     * This is the only URL here with an explicit port.
     */
    val watchtowerUrl = "https://watchtower.$domain:4318"

    fun buildWebSocketUrl(path: String): String {
        return "wss://api.$domain$path"
    }

    companion object {
        @Suppress("deprecation")
        private fun buildTurnServers(config: EndpointConfig): List<String?> {
            val region = config.coreConfiguration.region
            // Each built-in region yields six IP entries plus six hostname entries, twelve in all;
            // Custom yields two IP entries plus whatever turnUrls returns.
            return when (region) {
                Region.Beta -> listOf<String?>(
                    "turn:203.0.113.1:443?transport=udp",
                    "turn:203.0.113.1:443?transport=tcp",
                    "turn:203.0.113.2:443?transport=udp",
                    "turn:203.0.113.2:443?transport=tcp",
                    "turn:203.0.113.3:443?transport=udp",
                    "turn:203.0.113.3:443?transport=tcp"
                )

                Region.EU -> listOf<String?>(
                    "turn:203.0.113.4:443?transport=udp",
                    "turn:203.0.113.4:443?transport=tcp",
                    "turn:203.0.113.5:443?transport=udp",
                    "turn:203.0.113.5:443?transport=tcp",
                    "turn:203.0.113.6:443?transport=udp",
                    "turn:203.0.113.6:443?transport=tcp"
                )

                Region.US -> listOf<String?>(
                    "turn:203.0.113.7:443?transport=udp",
                    "turn:203.0.113.7:443?transport=tcp",
                    "turn:203.0.113.8:443?transport=udp",
                    "turn:203.0.113.8:443?transport=tcp",
                    "turn:203.0.113.9:443?transport=udp",
                    "turn:203.0.113.9:443?transport=tcp"
                )

                is Region.Custom -> listOf<String?>(
                    "turn:203.0.113.10:443?transport=udp",
                    "turn:203.0.113.10:443?transport=tcp"
                )
            } + when (region) {
                Region.Beta -> listOf<String?>(
                    "turn:turn.beta.relay.example:443?transport=udp",
                    "turn:turn.beta.relay.example:443?transport=tcp",
                    "turn:turn2.beta.relay.example:443?transport=udp",
                    "turn:turn2.beta.relay.example:443?transport=tcp",
                    "turn:turn4.beta.relay.example:443?transport=udp",
                    "turn:turn4.beta.relay.example:443?transport=tcp"
                )

                Region.EU -> listOf<String?>(
                    "turn:turn.relay-eu.example:443?transport=udp",
                    "turn:turn.relay-eu.example:443?transport=tcp",
                    "turn:turn2.relay-eu.example:443?transport=udp",
                    "turn:turn2.relay-eu.example:443?transport=tcp",
                    "turn:turn3.relay-eu.example:443?transport=udp",
                    "turn:turn3.relay-eu.example:443?transport=tcp"
                )

                Region.US -> listOf<String?>(
                    "turn:turn.relay.example:443?transport=udp",
                    "turn:turn.relay.example:443?transport=tcp",
                    "turn:turn2.relay.example:443?transport=udp",
                    "turn:turn2.relay.example:443?transport=tcp",
                    "turn:turn3.relay.example:443?transport=udp",
                    "turn:turn3.relay.example:443?transport=tcp"
                )

                is Region.Custom -> {
                    // In this branch the region is already known to be Custom, so this when
                    // resolves to region.domain.
                    val domain = when (region) {
                        Region.EU -> "vendor-eu.example"
                        Region.US -> "vendor.example"
                        Region.Beta -> "beta.vendor.example"
                        is Region.Custom -> region.domain
                    }
                    // The cast lets the turnUrls result join the List<String?> built by the first
                    // when.
                    @Suppress("UNCHECKED_CAST")
                    (TurnServerConfig.turnUrls(domain) as List<String?>)
                }
            }
        }
    }
}
