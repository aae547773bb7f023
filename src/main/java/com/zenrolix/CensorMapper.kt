package com.zenrolix

import io.reactivex.rxjava3.functions.Function
import java.util.regex.Pattern

/**
 * Censors the content with the site's masking expressions and PII rules; the read-only
 * "disable PII masking" setting names the PII kinds (ccn, ssn) left unmasked.
 */
class CensorMapper(private val content: String) : Function<SiteSettings, String> {
    override fun apply(site: SiteSettings): String = SensitiveDataRedactor.redact(
        site.maskingRegularExpressions.orEmpty().map { Pattern.compile(it) },
        content,
        site.readOnlySettings?.disableGliaPiiMasking
    )
}
