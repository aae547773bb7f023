/*
 * Talks to the site API through a Retrofit ApiService. It exchanges API key credentials for site
 * or operator tokens, fetches site settings and turns them into SiteInfoInternal, and fetches
 * mobile translations with an HTTP date as the ifModifiedSince value. The token and settings calls
 * map each Result to a value or an error through a ResultConverter; fetchLocale reads the status
 * codes itself. Invalid masking expressions in the site settings are skipped, and each distinct
 * one is reported once through LogManager.
 */
package com.zenrolix;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.zenrolix.androidsdk.AuthorizationMethod;
import com.zenrolix.androidsdk.GliaException;
import com.zenrolix.androidsdk.LogLevel;
import com.zenrolix.androidsdk.Operator;

import io.reactivex.rxjava3.core.Single;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.TimeZone;
import java.util.regex.Pattern;

import retrofit2.adapter.rxjava3.Result;

public class SiteApiRepository {
    public final ApiService api;
    public final LogManager logCollector;

    public SiteApiRepository(@NonNull EventMarker apiConfig, @NonNull RetrofitFactory retrofitFactory) {
        // Builds the ApiService from a Retrofit instance made for apiConfig and uses the
        // LogManager returned by getInstance.
        this(retrofitFactory.createForConfig(apiConfig).create(ApiService.class), LogManager.getInstance());
    }

    @VisibleForTesting
    public SiteApiRepository(@NonNull ApiService api, @NonNull LogManager logCollector) {
        this.api = api;
        this.logCollector = logCollector;
    }

    public final Single authenticateSite(AuthorizationMethod.SiteApiKey authorizationMethod) {
        ApiCredentials credentials = new ApiCredentials(authorizationMethod.getId(), authorizationMethod.getSecret());
        // A 404 maps to the INVALID_INPUT cause; other results follow the converter's default
        // mapping.
        ResultConverter errorMapper = new ResultConverter().putCause(404, GliaException.Cause.INVALID_INPUT);
        return this.api.createSiteToken(credentials).flatMap(result -> errorMapper.toSingle((Result) result));
    }

    public final Single authenticateUser(AuthorizationMethod.UserApiKey authorizationMethod) {
        ApiCredentials credentials = new ApiCredentials(authorizationMethod.getId(), authorizationMethod.getSecret());
        // Same mapping as authenticateSite, but the user key credentials go to the operator token
        // call.
        ResultConverter errorMapper = new ResultConverter().putCause(404, GliaException.Cause.INVALID_INPUT);
        return this.api.createOperatorToken(credentials).flatMap(result -> errorMapper.toSingle((Result) result));
    }

    public final Single<SiteInfoInternal> fetchEngagementConfig(BearerToken bearerToken, @NonNull String siteApiKey) {
        Single site = this.api.getSite(bearerToken, siteApiKey);
        // Uses the shared converter with no extra causes; mapSiteInfo then reshapes a successful
        // body.
        ResultConverter errorMapper = ResultConverter.instance;
        return site.flatMap(result -> errorMapper.toSingle((Result) result)).map(settings -> mapSiteInfo((SiteSettings) settings));
    }

    public final Single<LocaleDictionary> fetchLocale(Long timestamp, @NonNull String siteApiKey, @NonNull String localeCode) {
        String ifModifiedSince;
        // With no timestamp, a fixed HTTP date is sent in its place.
        if (timestamp == null) {
            ifModifiedSince = "Tue, 29 Aug 2023 00:00:00 GMT";
        } else {
            // HTTP dates need English day and month names in GMT whatever the device's locale and
            // time zone, hence Locale.ENGLISH and the GMT zone; the timestamp is taken as epoch
            // milliseconds, which is what new Date expects.
            SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.ENGLISH);
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
            ifModifiedSince = format.format(new Date(timestamp.longValue()));
        }
        return this.api.getMobileTranslations(ifModifiedSince, siteApiKey, localeCode).map(result -> {
            Result response = (Result) result;
            // The checks run in order: no response, then 304, then success with a body, then 404,
            // then a recorded error, then anything else.
            if (response.response() == null) {
                throw new Exception("Unexpected result exception " + response);
            }
            // A 304 becomes an SdkException, which lets a caller treat "not modified" separately
            // from real failures.
            if (response.response().code() == 304) {
                throw new SdkException("No newer version available");
            }
            // A 2xx with a null body skips this branch and falls through to the later checks
            // rather than producing an empty dictionary.
            if (response.response().isSuccessful() && response.response().body() != null) {
                return new LocaleDictionary(localeCode, (Map) response.response().body());
            }
            if (response.response().code() == 404) {
                throw new GliaException("Locale does not exist - " + localeCode, GliaException.Cause.INVALID_LOCALE);
            }
            // Any other status, such as 500, or a 2xx with no body ends here with the generic
            // unexpected-result exception.
            if (!response.isError() || response.error() == null) {
                throw new Exception("Unexpected result exception " + response);
            }
            throw response.error();
        });
    }

    public final List<Pattern> compilePatterns(List<String> maskingRegularExpressions) {
        // A null list yields an empty list; otherwise each expression is compiled in order.
        // Example: ["\d{4}", "("] gives one pattern, and "(" is logged and skipped.
        return Optional.ofNullable(maskingRegularExpressions).map(regularExpressions -> {
            List<Pattern> patterns = new ArrayList<>();
            regularExpressions.forEach(regularExpression -> {
                addPattern(patterns, regularExpression);
            });
            return patterns;
        }).orElse(new ArrayList());
    }

    public final void addPattern(List<Pattern> patterns, String regularExpression) {
        // Any compile failure, such as PatternSyntaxException, is caught, so one bad expression
        // does not drop the rest.
        try {
            patterns.add(Pattern.compile(regularExpression));
        } catch (Exception e) {
            String tag = "Glia:SiteApi";
            String message = "PII masking regular expression \"" + regularExpression + "\" - is invalid";
            // Each distinct error is logged only once.
            if (this.logCollector.reportedLogs.add(new LogManager.LogEntry(LogLevel.ERROR, tag, message, e, null))) {
                Logger.instance.log(tag, message, e);
            }
        }
    }

    public final SiteInfoInternal mapSiteInfo(SiteSettings resultResponse) {
        String siteId = resultResponse.getSiteId();
        Operator.Picture operatorPicture = resultResponse.getDefaultOperatorPicture();
        boolean alwaysUseDefaultOperatorPicture = resultResponse.isAlwaysUseDefaultOperatorPicture();
        AllowedFileSendersImpl allowedFileSenders = resultResponse.getAllowedFileSenders();
        List allowedFileContentTypes;
        // Null content types become an empty list, so SiteInfoInternal does not receive null for
        // this argument.
        if (resultResponse.getAllowedFileContentTypes() != null) {
            allowedFileContentTypes = resultResponse.getAllowedFileContentTypes();
        } else {
            allowedFileContentTypes = new ArrayList<>();
        }
        List<Pattern> maskingPatterns = compilePatterns(resultResponse.getMaskingRegularExpressions());
        SiteSettings.ReadOnlySettings readOnlySettings = resultResponse.getReadOnlySettings();
        String disableGliaPiiMasking;
        // When read-only settings are missing, the PII masking flag is left null.
        if (readOnlySettings == null) {
            disableGliaPiiMasking = null;
        } else {
            disableGliaPiiMasking = readOnlySettings.getDisableGliaPiiMasking();
        }
        // The remaining settings are passed through unchanged in the order of SiteInfoInternal's
        // constructor; reordering them here would silently swap values of the same type.
        return new SiteInfoInternal(siteId, operatorPicture, alwaysUseDefaultOperatorPicture, allowedFileSenders, allowedFileContentTypes, maskingPatterns, disableGliaPiiMasking, resultResponse.getVisitorAppDefaultLocale(), resultResponse.getMobileObservationIndicationEnabled(), resultResponse.getMobileConfirmDialogEnabled(), resultResponse.getMobileObservationEnabled(), resultResponse.getMobileObservationVideoFps(), resultResponse.getAccountId());
    }
}
