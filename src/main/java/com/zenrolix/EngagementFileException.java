package com.zenrolix;

/**
 * An engagement file's events were used before the file could deliver them.
 */
public class EngagementFileException extends RuntimeException {
    public EngagementFileException(String message) {
        super(message);
    }
}
