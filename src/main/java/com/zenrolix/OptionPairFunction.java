/*
 * Stateless singleton RxJava BiFunction that pairs two Options into a Streams value. The first
 * argument is local video and the second is remote video, so argument order matters.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.Option;

import io.reactivex.rxjava3.functions.BiFunction;

public final class OptionPairFunction implements BiFunction {
   public static final OptionPairFunction INSTANCE = new OptionPairFunction();

   @Override
   public final Object apply(Object o, Object o1) {
      Option localVideo = (Option) o;
      Option remoteVideo = (Option) o1;
      return new Streams(localVideo, remoteVideo);
   }
}
