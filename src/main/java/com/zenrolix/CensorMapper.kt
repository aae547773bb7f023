package com.zenrolix

import io.reactivex.rxjava3.functions.Function

/**
 * Censors the content with the site's masking expressions and PII rules; the read-only
 * "disable PII masking" setting names the PII kinds (ccn, ssn) left unmasked. In the site info
 * these sit in the slots named allowedFileContentTypePatterns and callbackUrl (see
 * SiteApiRepository.mapSiteInfo; SiteMessageExtractor reads them the same way).
 */
class CensorMapper(private val content: String) : Function<SiteInfoInternal, String> {
    override fun apply(site: SiteInfoInternal): String = SensitiveDataRedactor.redact(
        site.allowedFileContentTypePatterns,
        content,
        site.callbackUrl
    )
}
