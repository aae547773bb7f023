/*
 * Suspends until the owner's events emit an entry or guest whose id equals matchValue, then
 * returns that event.
 */
package com.zenrolix

import kotlinx.coroutines.flow.first

suspend fun firstMatch(owner: FileUploadSender, matchValue: String): Any? =
    owner.events.first { event ->
        when (event) {
            is EntryReceivedEvent -> event.entry.id == matchValue
            is FileUploadSender.GuestAddedEvent -> event.guest.id == matchValue
            else -> false
        }
    }
