package com.zenrolix

/** The operator's phone audio of an engagement, carried by the call library. */
interface AudioConference : Token {
    fun setMuted(muted: Boolean)
}
