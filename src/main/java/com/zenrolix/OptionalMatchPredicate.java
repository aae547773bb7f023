package com.zenrolix;

public final class OptionalMatchPredicate implements io.reactivex.rxjava3.functions.Predicate {
    public final MediaManager locator;
    public final CallState criteria;

    public OptionalMatchPredicate(MediaManager locator, CallState criteria) {
        this.locator = locator;
        this.criteria = criteria;
    }

    /**
     * When a channel is present, the test passes only if the offered operator video matches its
     * active flag and the requested visitor video matches its two-way flag.
     */
    @Override
    public final boolean test(Object obj) {
        java.util.Optional optional = (java.util.Optional) obj;


        MediaSettings.MediaChannel match = (MediaSettings.MediaChannel) kotlin.jvm.optionals.OptionalsKt.getOrNull(optional);
        if (match != null) {
            if ((criteria.request.offer.getVideo() != null) == match.isActive()) {
                if (BooleanChecks.isTrue(criteria.request.request) == match.isTwoWay()) {
                    return true;
                }
            }
            return false;
        }
        // When no channel is present, the test passes only if visitor video is not requested and
        // operator video is not offered.
        if (!BooleanChecks.isTrue(criteria.request.request) && criteria.request.offer.getVideo() == null) {
            return true;
        }
        return false;
    }
}
