// Replacement of the maker's Phoenix channels client (no registry serves it), written from the
// SDK's calls: a channel topic, e.g. "engagement:123".
package com.zenrolix.phoenix.channels.client.data

data class Topic(val value: String)
