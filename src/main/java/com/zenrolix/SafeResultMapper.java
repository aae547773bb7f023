package com.zenrolix;

import io.reactivex.rxjava3.functions.Function;

import kotlin.Result;

/**
 * Maps a Kotlin Result to a picture URL update for the captured page.
 */
public final class SafeResultMapper implements Function {
    public final ConferenceSession loader;
    public final VisitorState2 page;

    public SafeResultMapper(ConferenceSession loader, VisitorState2 page) {
        this.loader = loader;
        this.page = page;
    }

    @Override
    public final Object apply(Object o) {
        // Result is an inline class, so the raw value is either the success value or a failure
        // wrapper.
        Object value = ((Result) o).unbox_impl();
        // A failed result is passed on as null
        if (Result.isFailure_impl(value)) {
            // A failure wrapper is not a PictureUrlData, so it becomes null instead of failing the
            // cast.
            value = null;
        }
        return ConferenceSession.applyPictureUrl((PictureUrlData) value, page);
    }
}
