/*
 * Holds one site's settings in final fields and serves them through the SiteInfo interface. The
 * longer constructor sets every field from its arguments. The shorter one fills the observation,
 * content-type and PII-masking fields with null, so in that case the nullable Boolean getters and
 * getAllowedFileContentTypes return null. maskingPatterns and the PII-masking string have no
 * getter and are read straight from the public fields, as SiteMessageExtractor does when it
 * redacts site details.
 */
package com.zenrolix;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.zenrolix.androidsdk.Operator;
import com.zenrolix.androidsdk.site.SiteInfo;

import java.util.List;
import java.util.regex.Pattern;

public class SiteInfoInternal implements SiteInfo {
    public final String siteId;
    public final Operator.Picture defaultOperatorPicture;
    public final boolean alwaysUseDefaultOperatorPicture;
    /**
     * This nullable Boolean, like the two below it, has null as a third state distinct from true
     * and false; the short constructor always leaves it null.
     */
    public final Boolean observationIndicationEnabled;
    public final Boolean confirmationDialogEnabled;
    public final Boolean liveObservationEnabled;
    public final AllowedFileSendersImpl allowedFileSenders;
    /**
     * Stored by reference: the list passed in is the same list that getAllowedFileContentTypes
     * returns, so a change made through either reference is seen through both.
     */
    public final List<String> allowedFileContentTypes;
    /**
     * Compiled patterns applied when redacting; when no site info is available,
     * SiteMessageExtractor uses an empty list instead.
     */
    public final List<Pattern> maskingPatterns;
    public final ObservationFpsSettings observationFpsSettings;
    /**
     * Passed unchanged as the third argument to SensitiveDataRedactor.redact; it is null when the
     * short constructor is used.
     */
    public final String disableGliaPiiMasking;
    /**
     * May be null; only getDefaultLanguage returns it, and that method is not part of SiteInfo, so
     * callers need the SiteInfoInternal type to read it.
     */
    public final String defaultLanguage;
    public final String accountId;

    @VisibleForTesting
    public SiteInfoInternal(@NonNull String siteId,
                     @Nullable Operator.Picture defaultOperatorPicture,
                     boolean alwaysUseDefaultOperatorPicture,
                     @NonNull AllowedFileSendersImpl allowedFileSenders,
                     @NonNull List<Pattern> maskingPatterns,
                     @Nullable String defaultLanguage,
                     @NonNull String accountId) {
        // Passes null for allowedFileContentTypes, disableGliaPiiMasking, the three observation
        // flags and the FPS settings.
        this(siteId, defaultOperatorPicture, alwaysUseDefaultOperatorPicture,
                allowedFileSenders, null, maskingPatterns,
                null, defaultLanguage, null, null, null,
                null, accountId);
    }

    @VisibleForTesting
    public SiteInfoInternal(@NonNull String siteId,
                     @Nullable Operator.Picture defaultOperatorPicture,
                     boolean alwaysUseDefaultOperatorPicture,
                     @NonNull AllowedFileSendersImpl allowedFileSenders,
                     @NonNull List<String> allowedFileContentTypes,
                     @NonNull List<Pattern> maskingPatterns,
                     @Nullable String disableGliaPiiMasking,
                     @Nullable String defaultLanguage,
                     @Nullable Boolean observationIndicationEnabled,
                     @Nullable Boolean confirmationDialogEnabled,
                     @Nullable Boolean liveObservationEnabled,
                     @Nullable ObservationFpsSettings observationFpsSettings,
                     @NonNull String accountId) {
        // Arguments are assigned without null checks; the @NonNull annotations are not enforced at
        // runtime.
        this.siteId = siteId;
        this.defaultOperatorPicture = defaultOperatorPicture;
        this.alwaysUseDefaultOperatorPicture = alwaysUseDefaultOperatorPicture;
        this.allowedFileSenders = allowedFileSenders;
        this.allowedFileContentTypes = allowedFileContentTypes;
        this.maskingPatterns = maskingPatterns;
        this.disableGliaPiiMasking = disableGliaPiiMasking;
        this.defaultLanguage = defaultLanguage;
        this.observationIndicationEnabled = observationIndicationEnabled;
        this.confirmationDialogEnabled = confirmationDialogEnabled;
        this.liveObservationEnabled = liveObservationEnabled;
        this.observationFpsSettings = observationFpsSettings;
        this.accountId = accountId;
    }

    @Override
    public final String getId() {
        return siteId;
    }

    @Override
    public final Operator.Picture getDefaultOperatorPicture() {
        return defaultOperatorPicture;
    }

    @Override
    public final boolean isAlwaysUseDefaultOperatorPicture() {
        return alwaysUseDefaultOperatorPicture;
    }

    @Override
    public final Boolean isObservationIndicationEnabled() {
        return observationIndicationEnabled;
    }

    @Override
    public final Boolean isConfirmationDialogEnabled() {
        return confirmationDialogEnabled;
    }

    @Override
    public final Boolean isLiveObservationEnabled() {
        return liveObservationEnabled;
    }

    @Override
    public final ObservationFpsSettings getObservationFpsSettings() {
        return observationFpsSettings;
    }

    @Override
    public final AllowedFileSenders getAllowedFileSenders() {
        return allowedFileSenders;
    }

    @Override
    public final String getAccountId() {
        return accountId;
    }

    @Override
    public final List<String> getAllowedFileContentTypes() {
        return allowedFileContentTypes;
    }

    public final String getDefaultLanguage() {
        return defaultLanguage;
    }

    @Override
    public final String toString() {
        // Only the id, the default picture, the always-use flag and the file senders appear in the
        // text; the other fields are left out.
        return "SiteInfoInternal{" +
                "id='" + siteId + '\'' +
                ", defaultOperatorPicture=" + defaultOperatorPicture +
                ", alwaysUseDefaultOperatorPicture=" + alwaysUseDefaultOperatorPicture +
                ", allowedFileSenders=" + allowedFileSenders +
                '}';
    }
}
