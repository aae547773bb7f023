/*
 * Wraps each media status it receives in a pair with the AUDIO kind, so later steps can tell the
 * status came from audio; INSTANCE holds no state and is shared.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.comms.Media;

import io.reactivex.rxjava3.functions.Function;

import kotlin.Pair;

public final class AudioStatusPairFunction implements Function<Media.Status, Pair> {
   public static final AudioStatusPairFunction INSTANCE = new AudioStatusPairFunction();

   @Override
   public final Pair apply(Media.Status it) {
      return new Pair(MediaRequest.MediaKind.AUDIO, it);
   }
}
