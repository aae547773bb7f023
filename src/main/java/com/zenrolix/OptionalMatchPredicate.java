package com.zenrolix;

public final class OptionalMatchPredicate implements io.reactivex.rxjava3.functions.Predicate {
    public final MediaManager locator;
    public final CallState criteria;

    public OptionalMatchPredicate(MediaManager locator, CallState criteria) {
        this.locator = locator;
        this.criteria = criteria;
    }

    /**
     * When a channel is present, the test passes only if both its active flag and its stream
     * presence equal the media's.
     */
    @Override
    public final boolean test(Object obj) {
        java.util.Optional optional = (java.util.Optional) obj;


        MediaSettings.MediaChannel match = (MediaSettings.MediaChannel) kotlin.jvm.optionals.OptionalsKt.getOrNull(optional);
        if (match != null) {
            if (StatusUtils.isActive(criteria.media.status) == match.isActive()) {
                StreamHolder holder = criteria.media.stream;
                if ((holder.getStream() != null) == match.hasStream()) {
                    return true;
                }
            }
            return false;
        }
        // When no channel is present, the test passes if the media has a stream or is active.
        StreamHolder holder = criteria.media.stream;
        if (holder.getStream() != null || StatusUtils.isActive(criteria.media.status)) {
            return true;
        }
        return false;
    }
}
