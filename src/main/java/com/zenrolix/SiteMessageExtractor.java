package com.zenrolix;

import io.reactivex.rxjava3.functions.Function;

import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * Redacts the site details JSON using the site's masking patterns and its PII-masking allow-list.
 */
public final class SiteMessageExtractor implements Function {
    public final String siteDetailsJson;

    public SiteMessageExtractor(String siteDetailsJson) {
        this.siteDetailsJson = siteDetailsJson;
    }

    @Override
    public final Object apply(Object o) {
        Object value = o;
        // A failed Result counts as having no site info, not as an error.
        if (KotlinResults.isFailure(value)) {
            value = null;
        }
        SiteInfoInternal siteInfo = value == null ? null : (SiteInfoInternal) KotlinResults.getOrNull(value);
        String json = this.siteDetailsJson;
        List patterns = siteInfo == null ? null : siteInfo.maskingPatterns;
        // With no site info, the patterns are an empty list and the allow-list is null.
        if (patterns == null) {
            patterns = CollectionsKt.emptyList();
        }
        String redacted = SensitiveDataRedactor.redact(patterns, json, siteInfo == null ? null : siteInfo.disableGliaPiiMasking);
        // A null redaction becomes an empty string, so downstream never receives null.
        return redacted == null ? "" : redacted;
    }
}
