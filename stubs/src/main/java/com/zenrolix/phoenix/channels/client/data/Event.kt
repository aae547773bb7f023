// Replacement of the maker's Phoenix channels client (no registry serves it), written from the
// SDK's calls: the name of a channel event.
package com.zenrolix.phoenix.channels.client.data

data class Event(val value: String)
