package com.zenrolix.androidsdk;

import androidx.annotation.NonNull;

import com.zenrolix.GliaRequestException;
import com.zenrolix.Logger;

public class GliaException extends RuntimeException {
    /**
     * Every exception built through from() for a foreign or null throwable uses INTERNAL_ERROR.
     */
    public enum Cause {
        /**
         * Invalid Input
         */
        INVALID_INPUT,
        /**
         * Invalid locale, locale param is required!
         */
        INVALID_LOCALE,
        /**
         * Time out due to no data connection or server not response
         */
        NETWORK_TIMEOUT,
        /**
         * Internal error due to server error or unexpected response
         */
        INTERNAL_ERROR,
        /**
         * Authentication error for external authentication
         */
        AUTHENTICATION_ERROR,
        /**
         * Permissions denied for audio or video
         */
        PERMISSIONS_DENIED,
        /**
         * Attempting to queue, but already queued
         */
        ALREADY_QUEUED,
        /**
         * Forbidden operation
         */
        FORBIDDEN,
        /**
         * Error that is thrown when called from a background thread
         */
        NOT_MAIN_THREAD,
        /**
         * Error that is thrown when file has unsupported format
         */
        FILE_FORMAT_UNSUPPORTED,
        /**
         * Error that is thrown when file size too large
         */
        FILE_TOO_LARGE,
        /**
         * Error that is thrown when files are currently unavailable
         */
        FILE_UNAVAILABLE,
        /**
         * Thrown when file upload is forbidden
         */
        FILE_UPLOAD_FORBIDDEN,
        /**
         * Thrown when you attempt to queue for a closed queue
         */
        QUEUE_CLOSED,
        /**
         * Thrown when you attempt to queue for a full queue
         */
        QUEUE_FULL,

        /**
         * Thrown when you attempt to initialize when already initialized.
         */
        ALREADY_INITIALIZED
    }

    public final String debugMessage;
    /**
     * This field is separate from Throwable's own cause. getCause() returns null because super
     * gets only a message.
     */
    public final Cause cause;

    public GliaException(String message, Cause cause){
        super(message);
        this.cause = cause;
        // The message is kept here as well, so toString can print it alongside the cause.
        this.debugMessage = message;
    }

    /**
     * A GliaException input comes back as the same instance. A GliaRequestException yields its
     * gliaException field. Anything else is wrapped anew.
     */
    public static GliaException from(Throwable throwable) {
        if (throwable == null) {
            final String message = "Can not convert `null` to GliaException, returning new internal error";

            Logger.INSTANCE.logMessage("Glia:GliaException", message, (Throwable) null);

            // A null input is logged and replaced with a fresh internal error.
            return new GliaException("Unknown error", Cause.INTERNAL_ERROR);
        }
        if (throwable instanceof GliaException) {
            return (GliaException) throwable;
        }
        if (throwable instanceof GliaRequestException) {
            return ((GliaRequestException) throwable).gliaException;
        }

        throwable.getMessage();

        // The new exception keeps only the message, which may be null. The original throwable is
        // not attached as a cause.
        return new GliaException(throwable.getMessage(), Cause.INTERNAL_ERROR);
    }

    @Override
    @NonNull
    public String toString() {
        return "GliaException: " + debugMessage + ", cause: " + cause.toString();
    }
}
