/*
 * Reacts to fetched site info by loading the site's default language into the locale manager, but
 * only as a fallback when no other locale code is set.
 */
package com.zenrolix;

import io.reactivex.rxjava3.functions.Consumer;

public final class TokenUpdateConsumer implements Consumer {
    public final LocaleManagerImpl localeManager;

    public TokenUpdateConsumer(LocaleManagerImpl localeManager) {
        this.localeManager = localeManager;
    }

    @Override
    public final void accept(Object value) {
        SiteInfoInternal siteInfo = (SiteInfoInternal) value;
        siteInfo.getClass();
        LocaleManagerImpl localeManager = this.localeManager;
        String defaultLocale = siteInfo.defaultLanguage;
        // The site default is only applied when no locale was chosen otherwise
        if (defaultLocale != null && defaultLocale.length() != 0) {
            String overriddenLocaleCode = localeManager.overriddenLocaleCode;
            // The overridden code is checked first, and both codes must be null or empty before
            // the default is loaded.
            if (overriddenLocaleCode == null || overriddenLocaleCode.length() == 0) {
                String initialLocaleCode = localeManager.initialLocaleCode;
                if (initialLocaleCode == null || initialLocaleCode.length() == 0) {
                    localeManager.loadLocale(defaultLocale);
                    return;
                }
            }
        }

    }
}
