/*
 * Suppresses repeated log lines. log builds a LogEntry from level, tag and message, adds it to the
 * shared set under that set's lock, and calls Logger only when the entry was new. getInstance
 * creates a single instance lazily with double-checked locking on a volatile field; the public
 * constructor is marked for tests, and each new object starts with an empty set.
 */
package com.zenrolix;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.zenrolix.androidsdk.LogLevel;

import java.util.HashSet;
import java.util.Map;
import java.util.Objects;

/**
 * Process-wide set of the log entries already reported, so each is logged once; reached through
 * getInstance.
 */
public class LogManager {
    /**
     * Keys compare through LogEntry.equals and hashCode; nothing in this class removes entries.
     */
    public final HashSet reportedLogs = new HashSet<>();
    /**
     * volatile lets the unlocked first check in getInstance see a fully constructed object.
     */
    public static volatile LogManager instance = null;

    @VisibleForTesting
    public LogManager() {
    }

    @NonNull
    public static LogManager getInstance() {
        // Reading into a local means the common path touches the volatile field once; the second
        // read inside the lock stops two threads that both saw null from creating two instances.
        LogManager result = LogManager.instance;
        if (result == null) {
            synchronized(LogManager.class) {
                result = LogManager.instance;
                if (result == null) {
                    LogManager.instance = result = new LogManager();
                }
            }
        }

        return result;
    }

    /**
     * Logs the message only the first time this level, tag and message are reported.
     */
    public void log(@NonNull LogLevel level, @NonNull String tag, @NonNull String message) {
        boolean added;
        // HashSet is not thread-safe, so adds are serialized; the Logger call stays outside the
        // lock.
        synchronized (reportedLogs) {
            // With throwable and extras null, only level, tag and message decide duplicates:
            // log(INFO, "T", "m") twice prints once, while log(WARN, "T", "m") still prints.
            added = reportedLogs.add(new LogEntry(level, tag, message, null, null));
        }
        if (added) {
            Logger.INSTANCE.log(level, tag, message, null);
        }
    }

    public static class LogEntry {
        public final LogLevel level;
        @NonNull public final String tag;
        @NonNull public final String message;
        @Nullable public final Throwable throwable;
        @Nullable public final Map extras;

        public LogEntry(@NonNull LogLevel level, @NonNull String tag, @NonNull String message, @Nullable Throwable throwable, @Nullable Map<String, String> extras) {
            this.level = level;
            this.tag = tag;
            this.message = message;
            this.throwable = throwable;
            this.extras = extras;
        }

        public boolean equals(Object obj) {
            boolean ret = false;
            if (obj == this) {
                ret = true;
            } else if (obj != null && this.getClass() == obj.getClass()) {
                LogEntry other = (LogEntry) obj;
                if (this.level != other.level) {
                    ret = false;
                } else if (!this.tag.equals(other.tag)) {
                    ret = false;
                } else if (!this.message.equals(other.message)) {
                    ret = false;
                } else if (this.throwable == other.throwable) {
                    ret = Objects.equals(this.extras, other.extras);
                } else if (this.throwable == null || other.throwable == null) {
                    ret = false;
                } else {
                    ret = this.throwable.getClass().equals(other.throwable.getClass())
                            && Objects.equals(this.extras, other.extras);
                }
            } else {
                ret = false;
            }

            return ret;
        }

        public int hashCode() {
            int hash = this.level.hashCode() * 31;
            hash = HashUtils.combineHash(this.tag, hash, 31);
            hash = HashUtils.combineHash(this.message, hash, 31);
            // The throwable adds only its class hash, so entries that equals treats as equal by
            // throwable class also hash alike.
            hash += this.throwable != null ? this.throwable.getClass().hashCode() : 0;
            hash = hash * 31 + (this.extras != null ? this.extras.hashCode() : 0);
            return hash;
        }
    }
}
