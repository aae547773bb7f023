package com.zenrolix

import io.reactivex.rxjava3.functions.Function

/**
 * Censors the content with the site's masking expressions and PII rules; the read-only
 * "disable PII masking" setting names the PII kinds (ccn, ssn) left unmasked. The site info
 * holds them as maskingPatterns and disableGliaPiiMasking (see SiteApiRepository.mapSiteInfo;
 * SiteMessageExtractor reads them the same way).
 */
class CensorMapper(private val content: String) : Function<SiteInfoInternal, String> {
    override fun apply(site: SiteInfoInternal): String = SensitiveDataRedactor.redact(
        site.maskingPatterns,
        content,
        site.disableGliaPiiMasking
    )
}
