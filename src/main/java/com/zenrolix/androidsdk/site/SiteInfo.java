package com.zenrolix.androidsdk.site;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenrolix.androidsdk.Operator;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Site configuration. The Boolean flags are nullable, and unboxing a null one throws, so null must
 * be handled apart from false. getObservationFpsSettings returns null when not enabled.
 * getAllowedFileContentTypes returns the strings as received, unparsed.
 */
public interface SiteInfo {
    /**
     * Operator and Visitor permissions are independent, so both, either or neither may be allowed.
     */
    interface AllowedFileSenders {
        /**
         * Checks is Operator is allowed to send attachments to your Visitors.
         * @return True if Operator can send attachments to visitor, else False.
         */
        boolean isOperatorAllowed();
        /**
         * Checks is Visitor is allowed to send attachments to your Operators.
         * @return True if Visitor can send attachments to operator, else False.
         */
        boolean isVisitorAllowed();
    }

    /**
     * Two frame rate limits. Which one applies depends on whether the connection is metered or
     * unlimited.
     */
    interface ObservationFpsSettings {
        /**
         * The limit of frames per second for observation.
         *
         * @return limit
         */
        int forMeteredInternet();

        /**
         * The limit of frames per second for observation.
         *
         * @return limit
         */
        int forUnlimitedInternet();
    }

    /**
     * the default Operator Picture booked by this Site.
     *
     * @return the default Operator Picture booked by this Site, or null if not found.
     */
    @Nullable
    Operator.Picture getDefaultOperatorPicture();

    /**
     * the flag to indicate if the default Operator Picture should be always used for
     * this Site.
     *
     * @return true if the default Operator should be used; otherwise, return false.
     */
    boolean isAlwaysUseDefaultOperatorPicture();

    /**
     * Flag to indicate if this is a Site with mobile observation indication enabled.
     *
     * @return true if enabled; else false.
     */
    @Nullable
    Boolean isObservationIndicationEnabled();

    /**
     * Flag to indicate if this is a Site with mobile observation dialog enabled.
     *
     * @return true if enabled; else false.
     */
    @Nullable
    Boolean isConfirmationDialogEnabled();

    /**
     * Flag to indicate if this is a Site with observation enabled.
     *
     * @return true if enabled; else false.
     */
    @Nullable
    Boolean isLiveObservationEnabled();

    /**
     * Frames per second settings split into metered and unlimited internet scenarios.
     *
     * @return FPS setting object, or null if not enabled
     */
    @Nullable
    ObservationFpsSettings getObservationFpsSettings();

    /**
     * Get the site identifier.
     *
     * @return Identifier.
     */
    @NotNull
    String getId();

    /**
     * Gets which parties are allowed to send attachments during Engagement. Read more at {@link AllowedFileSenders}.
     *
     * @return Allowed party combination for your specific Site
     */
    @NonNull
    AllowedFileSenders getAllowedFileSenders();

    /**
     * Returns Account ID that has your Site assigned.
     *
     * @return Account id
     */
    @NonNull
    String getAccountId();

    /**
     * Returns an as-is list of content types, that are allowed to be send from any of sides during Engagement
     *
     * @return A list of string representation contentTypes
     */
    @NonNull
    List<String> getAllowedFileContentTypes();
}
