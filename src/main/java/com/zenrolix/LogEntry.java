/*
 * Holds one log record (level, tag, message, optional parameters and throwable), stamped with the
 * wall-clock time at construction; entries sort by that timestamp, oldest first.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.LogLevel;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;

public class LogEntry implements Comparable<LogEntry> {

    public final long timestamp;

    public LogLevel level;
    public String tag;
    public String message;
    public Map<String, String> params;
    public Throwable throwable;

    /**
     * The quoted T and Z are emitted as literal characters rather than read as pattern letters.
     */
    public static final SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);

    public LogEntry(LogLevel level, String tag, String message, Map<String, String> params, Throwable throwable) {
        this.timestamp = System.currentTimeMillis();

        this.level = level;
        this.tag = tag;
        this.message = message;
        this.params = params;
        this.throwable = throwable;
    }

    public LogEntry(LogLevel level, String tag, String message) {
        this(level, tag, message, null, null);
    }

    public LogEntry(LogLevel level, String tag, String message, Map<String, String> params) {
        this(level, tag, message, params, null);
    }

    public LogEntry(LogLevel level, String tag, String message, Throwable throwable) {
        this(level, tag, message, null, throwable);
    }

    /**
     * Sets only the timestamp and leaves level, tag, message, params and throwable null; it is
     * reachable only through withTimestamp.
     */
    private LogEntry(long timestamp) {
        this.timestamp = timestamp;
    }

    public static LogEntry withTimestamp(long timestamp) {
        return new LogEntry(timestamp);
    }

    @Override
    public int compareTo(LogEntry o) {
        if (o.timestamp < this.timestamp) {
            return 1;
        }
        if (o.timestamp == this.timestamp) {
            return 0;
        }
        return -1;
    }
}
