/*
 * Maps a Kotlin Result of site info through the session's applyOperatorPicture for the captured
 * engagement.
 */
package com.zenrolix;

import io.reactivex.rxjava3.functions.Function;

import kotlin.Result;

public final class SafeResultMapper implements Function {
    public final ConferenceSession loader;
    public final EngagementInternal page;

    public SafeResultMapper(ConferenceSession loader, EngagementInternal page) {
        this.loader = loader;
        this.page = page;
    }

    @Override
    public final Object apply(Object o) {
        // A failed result is passed on as null.
        Object value = KotlinResults.getOrNull(o);
        // When the lookup failed, applyOperatorPicture receives null site info rather than an
        // error.
        return loader.applyOperatorPicture((SiteInfoInternal) value, page);
    }
}
