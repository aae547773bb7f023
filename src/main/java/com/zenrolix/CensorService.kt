package com.zenrolix

/**
 * Censoring of visitor text with the site's masking rules; the rules come with the site info of
 * [siteRepository].
 */
internal class CensorService(@JvmField val siteRepository: FetchTokenCache)
