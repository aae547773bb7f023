/*
 * Stateless mapper shared through INSTANCE that pairs each Media.Status with MediaKind.VIDEO, so
 * that each status carries the media kind it belongs to.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.comms.Media;

import io.reactivex.rxjava3.functions.Function;

import kotlin.Pair;

public final class VideoStatusPairFunction implements Function {
    public static final VideoStatusPairFunction INSTANCE = new VideoStatusPairFunction();

    @Override
    public final Object apply(Object o) {
        Media.Status status = (Media.Status) o;
        return new Pair<>(MediaRequest.MediaKind.VIDEO, status);
    }
}
