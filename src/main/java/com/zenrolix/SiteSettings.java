/*
 * Site configuration read by Gson from the keys in the SerializedName annotations and exposed
 * through plain getters that return fields unchanged. The constructor sets only the site id,
 * operator picture settings, file settings, masking expressions and locale. It leaves the mobile
 * observation flags, observation frame rates and read-only settings null, so those fields get
 * values only through deserialization. The nested ObservationFps and ReadOnlySettings hold the
 * frame-rate and read-only sub-objects.
 */
package com.zenrolix;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.zenrolix.androidsdk.Operator;
import com.zenrolix.androidsdk.site.SiteInfo;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SiteSettings {
    @SerializedName("id")
    @NonNull
    private String siteId;
    /**
     * Starts as an empty string for instances made with the constructor, which takes no account
     * id. getAccountId therefore returns empty rather than null for them.
     */
    @SerializedName("account_id")
    private String accountId = "";
    @SerializedName("default_operator_picture")
    @Nullable
    private Operator.Picture defaultOperatorPicture;
    /**
     * Primitive, so it can never be null; when unset it reads as false.
     */
    @SerializedName("always_use_default_operator_picture")
    private boolean alwaysUseDefaultOperatorPicture;
    @SerializedName("allowed_file_senders")
    private AllowedFileSendersImpl allowedFileSenders;
    @SerializedName("allowed_file_content_types")
    @Nullable
    private List<String> allowedFileContentTypes;
    @SerializedName("masking_regular_expressions")
    @Nullable
    private List<String> maskingRegularExpressions;
    @SerializedName("visitor_app_default_locale")
    private String visitorAppDefaultLocale;
    /**
     * These three flags are boxed Booleans that stay null when never set, so callers of their
     * getters must tell null apart from false.
     */
    @SerializedName("mobile_observation_indication_enabled")
    private Boolean mobileObservationIndicationEnabled;
    @SerializedName("mobile_confirm_dialog_enabled")
    private Boolean mobileConfirmDialogEnabled;
    @SerializedName("mobile_observation_enabled")
    private Boolean mobileObservationEnabled;
    @SerializedName("mobile_observation_video_fps")
    @Nullable
    private ObservationFps mobileObservationVideoFps;
    @SerializedName("read_only_settings")
    @Nullable
    private ReadOnlySettings readOnlySettings;

    /**
     * Only seven of the fields are set here. getMobileObservationEnabled and the other observation
     * getters return null on an instance built this way.
     */
    @VisibleForTesting
    public SiteSettings(
            @NonNull final String siteId,
            @Nullable final Operator.Picture defaultOperatorPicture,
            final boolean alwaysUseDefaultOperatorPicture,
            final AllowedFileSendersImpl allowedFileSenders,
            @Nullable final List<String> allowedFileContentTypes,
            @Nullable final List<String> maskingRegularExpressions,
            final String visitorAppDefaultLocale
    ) {
        this.siteId = siteId;
        this.defaultOperatorPicture = defaultOperatorPicture;
        this.alwaysUseDefaultOperatorPicture = alwaysUseDefaultOperatorPicture;
        this.allowedFileSenders = allowedFileSenders;
        this.allowedFileContentTypes = allowedFileContentTypes;
        this.maskingRegularExpressions = maskingRegularExpressions;
        this.visitorAppDefaultLocale = visitorAppDefaultLocale;
    }

    public final String getSiteId() {
        return siteId;
    }

    @Nullable
    public final Operator.Picture getDefaultOperatorPicture() {
        return defaultOperatorPicture;
    }

    public final boolean isAlwaysUseDefaultOperatorPicture() {
        return alwaysUseDefaultOperatorPicture;
    }

    public final AllowedFileSendersImpl getAllowedFileSenders() {
        return allowedFileSenders;
    }

    public final List<String> getAllowedFileContentTypes() {
        return allowedFileContentTypes;
    }

    public final List<String> getMaskingRegularExpressions() {
        return maskingRegularExpressions;
    }

    public final String getVisitorAppDefaultLocale() {
        return visitorAppDefaultLocale;
    }

    public final Boolean getMobileObservationIndicationEnabled() {
        return this.mobileObservationIndicationEnabled;
    }

    public final Boolean getMobileConfirmDialogEnabled() {
        return this.mobileConfirmDialogEnabled;
    }

    public final Boolean getMobileObservationEnabled() {
        return this.mobileObservationEnabled;
    }

    @Nullable
    public final ObservationFps getMobileObservationVideoFps() {
        return this.mobileObservationVideoFps;
    }

    @Nullable
    public final ReadOnlySettings getReadOnlySettings() {
        return this.readOnlySettings;
    }

    public final String getAccountId() {
        return this.accountId;
    }

    /**
     * Frame rates for mobile observation on unlimited and on metered connections. The private
     * constructor means instances come only from reflection such as Gson's, and a missing key
     * leaves its rate at 0.
     */
    public static class ObservationFps implements SiteInfo.ObservationFpsSettings {
        @SerializedName("unlimited")
        private int unlimitedInternetFps;
        @SerializedName("metered")
        private int meteredInternetFps;

        private ObservationFps() {
        }

        @Override
        public final int forUnlimitedInternet() {
            return unlimitedInternetFps;
        }

        @Override
        public final int forMeteredInternet() {
            return meteredInternetFps;
        }
    }

    /**
     * Holds one read-only setting as the raw string from JSON, with no parsing.
     */
    public static class ReadOnlySettings {

        @SerializedName("disable_glia_pii_masking")
        private String disableGliaPiiMasking;

        public final String getDisableGliaPiiMasking() {
            return disableGliaPiiMasking;
        }
    }
}
