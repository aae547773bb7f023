package com.zenrolix.androidsdk

/**
 * Declared from most to least verbose; reordering changes ordinal and compareTo results.
 */
enum class LogLevel {
    /**
     * Logs will be generated for debugging purposes
     */
    DEBUG,

    /**
     * Standard logs will be generated
     */
    INFO,

    /**
     * Only warnings and errors will be logged
     */
    WARN,

    /**
     * Only errors will be logged
     */
    ERROR
}
