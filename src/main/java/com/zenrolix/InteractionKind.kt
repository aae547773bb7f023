/*
 * Gson maps the "user", "external" and "system" wire values to these constants; UNKNOWN has no
 * wire name.
 */
package com.zenrolix

import com.google.gson.annotations.SerializedName

/**
 * Who sent an interaction entry.
 */
enum class InteractionKind {
    @SerializedName("user") USER,
    @SerializedName("external") EXTERNAL,
    @SerializedName("system") SYSTEM,
    @RetainedAtRuntime UNKNOWN
}
